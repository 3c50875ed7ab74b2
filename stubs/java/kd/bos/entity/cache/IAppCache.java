// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.entity.cache;

public interface IAppCache {

    <T> T get(String key, Class<T> type);

    void put(String key, Object value);

    void remove(String key);

    void clear();
}
