// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.param;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.MainEntityType;

public class ParameterReader {

    /**
     * The stored public parameters as one object, with a property for each key.
     */
    public static DynamicObject getPublicParameter() {
        DynamicObjectCollection rows = DB.query("bos_public_param", "SELECT fkey, fvalue FROM bos_public_param");
        MainEntityType type = new MainEntityType("bos_public_param");
        rows.forEach(row -> type.addProperty(row.getString("fkey")));
        DynamicObject param = new DynamicObject(type);
        rows.forEach(row -> param.set(row.getString("fkey"), row.getString("fvalue")));
        return param;
    }
}
