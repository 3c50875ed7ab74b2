// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.orm.query.dataentity;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;

public class SingleORM {

    public static DynamicObjectCollection query(String algoKey, String sql, Object[] params) {
        return DB.query("", sql, params);
    }
}
