// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.param;

import java.util.HashMap;
import java.util.Map;

/**
 * The cache of the public parameters.
 */
public class ParameterCache {

    private static final Map<String, Object> PUBLIC = new HashMap<>();

    public static synchronized void putPublicParameter(Map<String, Object> params) {
        PUBLIC.putAll(params);
    }

    public static synchronized Map<String, Object> getPublicParameters() {
        return new HashMap<>(PUBLIC);
    }

    public static synchronized void clear() {
        PUBLIC.clear();
    }
}
