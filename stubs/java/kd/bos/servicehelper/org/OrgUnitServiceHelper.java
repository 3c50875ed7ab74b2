// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.servicehelper.org;

import kd.bos.db.DB;

public class OrgUnitServiceHelper {

    /**
     * The org with no parent.
     */
    public static long getRootOrgId() {
        return DB.query("bos_org", "SELECT id FROM bos_org WHERE parentid IS NULL ORDER BY id").get(0).getLong("id");
    }
}
