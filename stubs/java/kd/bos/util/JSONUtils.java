// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.util;

import java.io.IOException;

import com.alibaba.fastjson.JSON;

public class JSONUtils {

    public static String toString(Object obj) throws IOException {
        return JSON.toJSONString(obj);
    }

    /**
     * Unknown fields are ignored; text that is not JSON of that type throws IOException.
     */
    public static <T> T cast(String json, Class<T> type, boolean ignoreUnknown) throws IOException {
        try {
            return JSON.parseObject(json, type);
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
