// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.form;

public interface IPageCache {

    String get(String key);

    void put(String key, String value);
}
