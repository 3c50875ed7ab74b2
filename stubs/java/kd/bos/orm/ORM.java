// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public boolean exists(String entityName, QFilter[] filters) {
        List<Object> params = new ArrayList<>();
        String sql = "SELECT 1 FROM " + entityName + QFilter.toWhere(filters, params) + " LIMIT 1";
        return !DB.query(entityName, sql, params.toArray()).isEmpty();
    }

    /**
     * A new, unsaved row with every property of the entity's table.
     */
    public DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(DB.entityType(entityName));
    }
}
