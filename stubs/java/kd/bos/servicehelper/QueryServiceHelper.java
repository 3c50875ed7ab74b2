// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        List<Object> params = new ArrayList<>();
        String sql = "SELECT " + selectFields + " FROM " + entityName + QFilter.toWhere(filters, params) + " ORDER BY id";
        return DB.query(entityName, sql, params.toArray());
    }

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
