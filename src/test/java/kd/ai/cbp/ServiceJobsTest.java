/*
 * Checks the AI command answers, the api2.0 service proxy with its allow-list, and the
 * trip-request proxies that rewrite bill URLs for web chatbots. Helpers build an AICommandEvent
 * from a parameter map, and run a proxy on er_tripreqbill and return the URL of its answer.
 */
package kd.ai.cbp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.Host;
import kd.ai.cbp.entity.ApiRequest;
import kd.ai.cbp.model.ResponseModel;
import kd.ai.cbp.model.SelectsModel;
import kd.ai.cbp.plugin.AIApiV2;
import kd.ai.cbp.plugin.AIPlugin;
import kd.ai.cbp.webk.biz.ApiResultProcessor;
import kd.ai.cbp.webk.biz.TripReqBillSaveApiProxyPlugin;
import kd.ai.cbp.webk.biz.TripReqBillSubmitApiProxyPlugin;
import kd.bos.ai.model.UrlModel;
import kd.bos.bill.AbstractBillWebApiPlugin;
import kd.bos.bill.events.AICommandEvent;
import kd.bos.db.DB;
import kd.bos.entity.api.AICommand;
import kd.bos.entity.api.ApiResult;
import kd.bos.exception.KDBizException;

/**
 * The AI command, the OpenAPI proxy and the trip-request proxies.
 */
public class ServiceJobsTest extends PlatformTestBase {

    /**
     * Wraps the map, used as given, in a new command and event.
     */
    private static AICommandEvent command(Map<String, Object> parameter) {
        AICommand command = new AICommand();
        command.setParameter(parameter);
        return new AICommandEvent(command);
    }

    @Test
    public void aiCommandOffersTheUsersOrgsMainFirst() {
        // With no parameters the plugin asks which org to act as, listing user 1001's orgs in the
        // exact order checked below.
        AICommandEvent event = command(new HashMap<>());
        new AIPlugin().doAICommand(event);
        ResponseModel answer = (ResponseModel) event.getResult().getData();
        assertEquals(ResponseModel.SELECTS, answer.getType());
        SelectsModel selects = (SelectsModel) answer.getContent();
        assertEquals("请选择你的组织身份", selects.getTitle());
        String[] expected = {"100001:样例集团华东公司", "100002:样例集团华南公司", "100000:样例集团"};
        assertEquals(expected.length, selects.getSelects().size());
        for (int i = 0; i < expected.length; i++) {
            SelectsModel.SelectItem item = selects.getSelects().get(i);
            assertEquals(expected[i], item.getValue() + ":" + item.getDesc());
        }

        // User 1002 has no org, so the answer falls back to a text message naming the user id.
        Host.login(1002L);
        event = command(new HashMap<>());
        new AIPlugin().doAICommand(event);
        answer = (ResponseModel) event.getResult().getData();
        assertEquals(ResponseModel.TEXT, answer.getType());
        assertEquals("用户(1002)组织ID为空", answer.getContent());
    }

    @Test
    public void doServiceProxiesToTheNamedMicroservice() {
        ApiRequest request = new ApiRequest();
        request.setCloudId("ai");
        request.setAppId("cbp");
        request.setServiceName("CosmicUserService");
        // With methodName null the call still reaches doAiCommand, as the refused names below also
        // show; the reply is a JSON string with status and data.
        String json = new AIApiV2().doService(request).getData();
        JSONObject result = JSON.parseObject(json);
        assertTrue(json, result.getBooleanValue("status"));
        JSONObject answer = result.getJSONObject("data");
        assertEquals("selects", answer.getString("type"));
        JSONArray selects = answer.getJSONObject("content").getJSONArray("selects");
        assertEquals("100001", selects.getJSONObject(0).getString("value"));

        // an unknown service, and a method of an existing service, that are not on the allow-list
        for (String[] refused : new String[][]{{"NoSuchService", null, "ai.cbp.NoSuchService.doAiCommand"},
                {"CosmicUserService", "equals", "ai.cbp.CosmicUserService.equals"}}) {
            // Each case gives the service, the method and the full cloud.app.service.method name
            // expected in the refusal.
            request.setServiceName(refused[0]);
            request.setMethodName(refused[1]);
            try {
                new AIApiV2().doService(request);
                fail();
            } catch (KDBizException e) {
                // The refusal arrives as a KDBizException whose message keeps a general prefix and
                // names the blocked service.
                assertTrue(e.getMessage(), e.getMessage().startsWith("调用异常，请查看日志排查问题:"));
                assertTrue(e.getMessage(), e.getMessage().contains("不允许调用的服务:" + refused[2]));
            }
        }
    }

    /**
     * Runs the proxy on er_tripreqbill with destination 上海, and with AI_DEVICE when device is not
     * null; the answer is read as the platform's kd.bos.ai.model types, not this module's models.
     */
    private static String tripRequest(AbstractBillWebApiPlugin proxy, Object device) {
        proxy.setFormId("er_tripreqbill");
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("destination", "上海");
        if (device != null) {
            parameter.put("AI_DEVICE", device);
        }
        AICommandEvent event = command(parameter);
        proxy.doAICommand(event);
        return ((UrlModel) ((kd.bos.ai.model.ResponseModel) event.getResult().getData()).getContent()).getUrl();
    }

    @Test
    public void tripRequestProxiesTurnTheMobileUrlIntoABizActionForWebChatbots() {
        // A CQ_CHATBOT device turns the URL into a ShowBillForm bizAction whose billPkId is the id
        // of the bill saved in status A.
        String url = tripRequest(new TripReqBillSaveApiProxyPlugin(), "CQ_CHATBOT");
        Object id = DB.query("er_tripreqbill", "SELECT id FROM er_tripreqbill WHERE billstatus = 'A'").get(0).get("id");
        assertEquals("bizAction://ShowBillForm?{\"appId\":\"er\",\"billFormId\":\"er_tripreqbill\",\"billPkId\":\"" + id + "\"}", url);

        // Device "9" gets the same rewrite, and submit leaves the bill in status B.
        url = tripRequest(new TripReqBillSubmitApiProxyPlugin(), "9");
        id = DB.query("er_tripreqbill", "SELECT id FROM er_tripreqbill WHERE billstatus = 'B'").get(0).get("id");
        assertTrue(url, url.endsWith("\"billPkId\":\"" + id + "\"}"));

        // MOBILE, or no device at all, keeps the mobile form URL with its pkId.
        for (Object device : new Object[]{"MOBILE", null}) {
            url = tripRequest(new TripReqBillSaveApiProxyPlugin(), device);
            assertTrue(url, url.startsWith("http://localhost/ierp/mobile.html#/form/er_tripreqbill_mob?pkId="));
        }
        // Each of the four proxy calls created one bill.
        assertEquals(4, DB.query("er_tripreqbill", "SELECT id FROM er_tripreqbill").size());

        // a bill URL whose last query parameter is pkId
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("AI_DEVICE", "CQ_CHATBOT");
        AICommandEvent event = command(parameter);
        UrlModel urlModel = new UrlModel();
        urlModel.setUrl("http://localhost/ierp/mobile.html#/form/er_tripreqbill_mob?appId=er&pkId=12");
        // The result is set by hand, bypassing any proxy, to test processUrl on its own.
        event.setResult(ApiResult.success(kd.bos.ai.model.ResponseModel.createUrlResponse(urlModel)));
        ApiResultProcessor.processUrl(event);
        // processUrl changes the same UrlModel held in the result: pkId 12 becomes billPkId "12",
        // and billFormId is er_tripreqbill although the URL names er_tripreqbill_mob.
        assertEquals("bizAction://ShowBillForm?{\"appId\":\"er\",\"billFormId\":\"er_tripreqbill\",\"billPkId\":\"12\"}", urlModel.getUrl());
    }
}
