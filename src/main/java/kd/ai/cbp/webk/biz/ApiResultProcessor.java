/*
 * Rewrites the URL in a successful AI command result into a bizAction link that the web chatbot
 * hands to ChatbotActionExecutor. processUrl reads the client type from the AI_DEVICE command
 * parameter. It continues only for a web client and a successful ApiResult whose data is a
 * ResponseModel of type URL. The mobile form URL is then parsed for its form id and pkId and
 * replaced inside the UrlModel in place, so the caller sees the new URL on the same event.
 */
package kd.ai.cbp.webk.biz;

import kd.ai.cbp.entity.ChatbotActionEnum;
import kd.ai.cbp.entity.ShowBillFormData;
import kd.bos.ai.model.ResponseModel;
import kd.bos.ai.model.UrlModel;
import kd.bos.bill.events.AICommandEvent;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

@Deprecated
public class ApiResultProcessor {

    private static final String KEY_CHATBOT_CLIENT = "AI_DEVICE";

    private static final String WEB_CHATBOT_CLIENT = "CQ_CHATBOT";

    private static final String APP_ID_ER = "er";

    private static final Log log = LogFactory.getLog(ApiResultProcessor.class);

    public static void processUrl(AICommandEvent e) {

        log.info(SerializationUtils.toJsonString(e.getCommand()));
        // A missing parameter is logged as an error and leaves the result untouched.
        String client = (String) e.getCommand().getParameter().get(KEY_CHATBOT_CLIENT);
        if (client == null) {
            log.error(String.format("参数%s为空", KEY_CHATBOT_CLIENT));
            return;
        }

        if (!isWebClient(client)) {
            return;
        }

        ApiResult apiResult = e.getResult();
        if (!apiResult.getSuccess()) {
            return;
        }

        Object data = apiResult.getData();
        if (!(data instanceof ResponseModel)) {
            return;
        }

        ResponseModel responseModel = (ResponseModel) data;
        if (ResponseModel.Type.URL.toString().equalsIgnoreCase(responseModel.getType())) {
            replaceUrl(responseModel);
        }
    }

    private static boolean isWebClient(String client) {
        // Matches the client name ignoring case, or the exact string "9".
        return WEB_CHATBOT_CLIENT.equalsIgnoreCase(client) || "9".equals(client);
    }

    private static void replaceUrl(ResponseModel responseModel) {
        // The URL is written back into the same UrlModel, so no new content is set on the result.
        UrlModel urlModel = (UrlModel) responseModel.getContent();
        String url = urlModel.getUrl();
        urlModel.setUrl(parseOpenBillParam(url));
    }

    /**
     * Expects "/form/<id>_mob?" and "pkId=<value>" in the URL. For example
     * ".../form/abc_mob?pkId=12&x=1" gives billFormId "abc" and pkId "12"; pkId may be the last
     * parameter.
     */
    private static String parseOpenBillParam(String url) {
        int idxOfForm = url.indexOf("/form/");
        idxOfForm += "/form/".length();
        int idxOfFormEnd = url.indexOf("_mob?", idxOfForm);
        String billFormId = url.substring(idxOfForm,idxOfFormEnd);

        int idxOfPk = url.indexOf("pkId=");
        idxOfPk += "pkId=".length();
        int idxOfPkEnd = url.indexOf('&', idxOfPk);
        if (idxOfPkEnd < 0) {
            idxOfPkEnd = url.length();
        }
        String pkId = url.substring(idxOfPk,idxOfPkEnd);
        return packBizSystemActionUrl(billFormId, pkId);
    }

    private static String packBizSystemActionUrl(String billFormId, String pkId) {
        String data = SerializationUtils.toJsonString(new ShowBillFormData(APP_ID_ER, billFormId, pkId));
        return String.format("bizAction://%s?%s", ChatbotActionEnum.ShowBillForm.name(), data);
    }

}
