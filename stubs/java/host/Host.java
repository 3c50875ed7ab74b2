// Stand-in for the host platform: what its start, its login and its front end do, in-process.
package host;

import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.context.TenantInfo;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.cache.AppCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.param.ParameterCache;

public class Host {

    /**
     * A fresh host: its database loaded anew and its caches empty.
     */
    public static void boot() {
        DB.reset();
        AppCache.clearAll();
        ParameterCache.clear();
    }

    /**
     * Logs the user in on this thread, in the host's only data centre.
     */
    public static RequestContext login(long userId) {
        DynamicObject user = DB.query("bos_user", "SELECT u.id, u.name, s.fopenid FROM bos_user u LEFT JOIN t_sec_user s ON s.fid = u.id WHERE u.id = ?", userId).get(0);
        DynamicObject account = DB.query("bos_account", "SELECT a.id, a.tenantid, t.name FROM bos_account a JOIN bos_tenant t ON t.id = a.tenantid").get(0);
        RequestContext ctx = new RequestContext();
        ctx.setCurrUserId(userId);
        ctx.setUserName(user.getString("name"));
        ctx.setUserOpenId(user.getString("fopenid"));
        ctx.setAccountId(account.getString("id"));
        ctx.setTenantId(account.getString("tenantid"));
        ctx.setTenantInfo(new TenantInfo(account.getString("name")));
        ctx.setTraceId(UUID.randomUUID().toString().replace("-", ""));
        ctx.setGlobalSessionId(UUID.randomUUID().toString());
        ctx.setClientFullContextPath("http://localhost/ierp/");
        RequestContext.set(ctx);
        return ctx;
    }

    /**
     * Opens a form as the user's front end asks for it.
     */
    public static FormView open(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return FormView.open(parameter);
    }
}
