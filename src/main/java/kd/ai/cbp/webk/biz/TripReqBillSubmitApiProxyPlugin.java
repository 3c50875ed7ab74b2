/*
 * Handles the AI submit command by creating kd.fi.er.formplugin.ai.TripReqBillSubmitApiPlugin by
 * class name, copying this plugin's form id to it and letting it process the event. Its result is
 * then passed to ApiResultProcessor.processUrl, which rewrites a URL result for the web chatbot.
 * When the instance cannot be created, a failed result with a localized message is set instead and
 * no delegation happens.
 */
package kd.ai.cbp.webk.biz;

import kd.bos.bill.AbstractBillWebApiPlugin;
import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.bill.events.AICommandEvent;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

@Deprecated
public class TripReqBillSubmitApiProxyPlugin extends AbstractBillWebApiPlugin {

    private static Log log = LogFactory.getLog(TripReqBillSubmitApiProxyPlugin.class);

    @Override
    public void doAICommand(AICommandEvent e) {
        IBillWebApiPlugin billWebApiPlugin;
        try {
            billWebApiPlugin = TypesContainer.createInstance("kd.fi.er.formplugin.ai.TripReqBillSubmitApiPlugin");
        } catch (Exception exc) {
            String msg = String.format(ResManager.loadKDString("实例化插件:%s遇到问题。", "BizMessageProvider_0", "ai-cbp-plugin",new Object[0]), "TripReqBillSubmitApiPlugin");
            log.error(msg + exc.getMessage(), exc);
            e.setResult(ApiResult.fail(msg));
            return;
        }

        billWebApiPlugin.setFormId(this.getFormId());

        billWebApiPlugin.doAICommand(e);

        // Called only after delegation, because it reads the result the delegate left on the
        // event.
        ApiResultProcessor.processUrl(e);
    }

}
