// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.servicehelper.parameter;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.param.AppParam;
import kd.bos.param.ParameterCache;

public class SystemParamServiceHelper {

    public static Map<String, Object> loadPublicParametersFromCache() {
        return ParameterCache.getPublicParameters();
    }

    /**
     * One app parameter of the app and org, or null.
     */
    public static Object loadAppParameterFromCache(AppParam appParam, String key) {
        DynamicObjectCollection rows = DB.query("bos_app_param", "SELECT fvalue FROM bos_app_param WHERE appid = ? AND orgid = ? AND fkey = ?",
                appParam.getAppId(), appParam.getOrgId(), key);
        return rows.isEmpty() ? null : rows.get(0).get("fvalue");
    }
}
