// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.encrypt;

/**
 * The host's store of encrypted settings. This stand-in keeps every value in plain form, so no
 * value counts as encrypted and decode hands it back as it is.
 */
public class Encrypters {

    public static boolean isEncrypted(String value) {
        return false;
    }

    public static String decode(String value) {
        return value;
    }
}
