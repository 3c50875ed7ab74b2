// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.entity.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;

/**
 * An app's shared cache. Values are kept as JSON, so one is read back as the class asked for.
 */
public class AppCache implements IAppCache {

    private static final Map<String, AppCache> CACHES = new ConcurrentHashMap<>();

    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static IAppCache get(String appId) {
        return CACHES.computeIfAbsent(appId, k -> new AppCache());
    }

    /**
     * Empties every app's cache, as a restart of the host does.
     */
    public static void clearAll() {
        CACHES.clear();
    }

    @Override
    public <T> T get(String key, Class<T> type) {
        String json = values.get(key);
        return json == null ? null : JSON.parseObject(json, type);
    }

    @Override
    public void put(String key, Object value) {
        values.put(key, JSON.toJSONString(value));
    }

    @Override
    public void remove(String key) {
        values.remove(key);
    }

    @Override
    public void clear() {
        values.clear();
    }
}
