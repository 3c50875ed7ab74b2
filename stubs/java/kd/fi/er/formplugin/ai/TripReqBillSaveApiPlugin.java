// Replacement of the expense app's web-API plug-in, which cannot be had here: it saves a trip request.
package kd.fi.er.formplugin.ai;

import java.util.Map;

import kd.bos.ai.model.ResponseModel;
import kd.bos.ai.model.UrlModel;
import kd.bos.bill.AbstractBillWebApiPlugin;
import kd.bos.bill.events.AICommandEvent;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.entity.api.ApiResult;

/**
 * Saves a trip request from the command's parameters (destination, reason, startdate, enddate)
 * and answers a link to the bill's mobile form.
 */
public class TripReqBillSaveApiPlugin extends AbstractBillWebApiPlugin {

    protected String getBillStatus() {
        return "A";
    }

    @Override
    public void doAICommand(AICommandEvent e) {
        Map<String, Object> param = e.getCommand().getParameter();
        RequestContext ctx = RequestContext.get();
        long id = DB.genLongId("er_tripreqbill");
        DB.execute("INSERT INTO er_tripreqbill (id, billstatus, applier, destination, reason, startdate, enddate) VALUES (?, ?, ?, ?, ?, ?, ?)",
                id, getBillStatus(), ctx.getCurrUserId(), param.get("destination"), param.get("reason"), param.get("startdate"), param.get("enddate"));
        UrlModel urlModel = new UrlModel();
        urlModel.setTitle("出差申请单");
        urlModel.setUrl(ctx.getClientFullContextPath() + "mobile.html#/form/" + getFormId() + "_mob?pkId=" + id + "&appId=er");
        e.setResult(ApiResult.success(ResponseModel.createUrlResponse(urlModel)));
    }
}
