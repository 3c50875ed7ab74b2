// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.param;

import java.util.Map;

import kd.bos.db.DB;

public class ParameterWriter {

    /**
     * Stores these public parameters, each key one row of bos_public_param.
     */
    public static void saveSmallKParameter(Map<String, Object> params) {
        for (Map.Entry<String, Object> param : params.entrySet()) {
            DB.execute("MERGE INTO bos_public_param (fkey, fvalue) KEY (fkey) VALUES (?, ?)", param.getKey(),
                    param.getValue() == null ? null : String.valueOf(param.getValue()));
        }
    }
}
