// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.servicehelper.user;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;

public class UserServiceHelper {

    public static List<Long> getOrgsUserJoin(long userId) {
        return DB.query("bos_userorg", "SELECT orgid FROM bos_userorg WHERE userid = ? ORDER BY id", userId)
                .stream().map(row -> row.getLong("orgid")).collect(Collectors.toList());
    }

    /**
     * The user's main org, or 0 when there is none.
     */
    public static long getUserMainOrgId(long userId) {
        DynamicObjectCollection rows = DB.query("bos_userorg", "SELECT orgid FROM bos_userorg WHERE userid = ? AND ismain = 1", userId);
        return rows.isEmpty() ? 0L : rows.get(0).getLong("orgid");
    }
}
