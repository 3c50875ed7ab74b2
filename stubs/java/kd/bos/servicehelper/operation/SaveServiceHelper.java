// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;

public class SaveServiceHelper {

    /**
     * Inserts each row, or updates the row with its id; a row without an id gets a new one.
     */
    public static DynamicObject[] save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            String entityName = row.getDataEntityType().getName();
            if (row.getLong("id") == 0L) {
                row.set("id", DB.genLongId(entityName));
            }
            List<Object> params = new ArrayList<>();
            StringBuilder columns = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            for (Map.Entry<String, Object> value : row.getValues().entrySet()) {
                columns.append(columns.length() == 0 ? "" : ", ").append(value.getKey());
                marks.append(marks.length() == 0 ? "?" : ", ?");
                params.add(value.getValue());
            }
            DB.execute("MERGE INTO " + entityName + " (" + columns + ") KEY (id) VALUES (" + marks + ")", params.toArray());
        }
        return rows;
    }
}
