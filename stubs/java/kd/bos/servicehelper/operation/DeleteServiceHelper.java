// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {

    public static int delete(String entityName, QFilter[] filters) {
        List<Object> params = new ArrayList<>();
        return DB.execute("DELETE FROM " + entityName + QFilter.toWhere(filters, params), params.toArray());
    }
}
