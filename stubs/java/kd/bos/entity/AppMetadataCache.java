// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;

public class AppMetadataCache {

    /**
     * The installed app with this number, or null.
     */
    public static AppInfo getAppInfo(String number) {
        DynamicObjectCollection rows = DB.query("bos_app", "SELECT id FROM bos_app WHERE number = ?", number);
        return rows.isEmpty() ? null : new AppInfo();
    }
}
