// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.servicehelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;

public class BusinessDataServiceHelper {

    /**
     * The rows of these ids, keyed by id.
     */
    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, String entityName) {
        Map<Object, DynamicObject> rows = new HashMap<>();
        if (pks.length == 0) {
            return rows;
        }
        String marks = String.join(", ", Collections.nCopies(pks.length, "?"));
        for (DynamicObject row : DB.query(entityName, "SELECT * FROM " + entityName + " WHERE id IN (" + marks + ")", pks)) {
            rows.put(row.getLong("id"), row);
        }
        return rows;
    }
}
