// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.dc.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.dc.api.model.Account;

public class AccountUtils {

    /**
     * The data centre of this tenant with this id.
     */
    public static Account getCorrectAccount(String accountId, String tenantId) {
        DynamicObject row = DB.query("bos_account", "SELECT name FROM bos_account WHERE id = ? AND tenantid = ?", accountId, tenantId).get(0);
        return new Account(row.getString("name"));
    }
}
