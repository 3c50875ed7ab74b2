// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.dataentity.resource;

/**
 * Only the zh_CN texts exist here, so the text given is the text shown.
 */
public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
