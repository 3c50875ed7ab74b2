/*
 * Drives the chatbot portal and forms through the host, checking what they show, what they post to
 * the platform server and what they store. openInCooldown marks a recent init try, so a form opens
 * without starting the async init; awaitAsyncInit waits for an init that did start.
 */
package kd.ai.cbp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.alibaba.fastjson.JSONObject;

import host.Host;
import kd.ai.cbp.entity.ChatbotSession;
import kd.ai.cbp.util.CbpInfoUtil;
import kd.bos.db.DB;
import kd.bos.entity.cache.AppCache;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.param.ParameterCache;

/**
 * The portal panel, the chatbot forms, their actions, and the light-app and sync
 * calls.
 */
public class ChatbotJobsTest extends PlatformTestBase {

    @Test
    public void portalEmbedsChatbotHidesPanelAndInitialisesOnce() throws Exception {
        // Opening the portal embeds the xiaok form in the xiaok_flexpanelap container and keeps
        // that panel hidden.
        FormView portal = Host.open("xiaok_portal_ext");
        FormShowParameter shown = portal.getShownForms().get(0);
        assertEquals("xiaok", shown.getFormId());
        assertEquals(ShowType.InContainer, shown.getOpenStyle().getShowType());
        assertEquals("xiaok_flexpanelap", shown.getOpenStyle().getTargetKey());
        assertEquals(Boolean.FALSE, portal.getVisible("xiaok_flexpanelap"));

        // Opening the portal outside the cooldown started a background init, so wait for it before
        // counting rows.
        awaitAsyncInit();
        assertEquals(1, initRows());
        // initialised now, but the licence service refuses: still hidden, and within the
        // cooldown no other init starts
        FormView again = Host.open("xiaok_portal_ext");
        awaitAsyncInit();
        assertEquals(Boolean.FALSE, again.getVisible("xiaok_flexpanelap"));
        // Counts posts across both opens, so the second open started no new init.
        assertEquals(1, platform.getReceived("third/cosmic/init").size());
    }

    @Test
    public void chatbotFormsSendAdaptWindowAndCloseWhenNotShown() throws Exception {
        // Each pair is a form id and the key of its chatbot control, covering the old and the new
        // chatbot form.
        for (String[] form : new String[][]{{"xiaok", "xiaok_self"}, {"xiaoknew", "xiao_k_frontpage"}}) {
            FormShowParameter parameter = new FormShowParameter();
            parameter.setFormId(form[0]);
            // The string "1" arrives in the control data as Boolean true.
            parameter.setCustomParam("adaptWindow", "1");
            FormView view = FormView.open(parameter);
            JSONObject data = (JSONObject) view.<CustomControl>getControl(form[1]).getData();
            assertEquals(Boolean.TRUE, data.get("adaptWindow"));
            assertEquals(Boolean.FALSE, view.getVisible(form[1]));
            // The view ends closed with its control hidden; the form id labels a failure.
            assertTrue(form[0], view.isClosed());
        }
        FormView plain = Host.open("xiaok");
        // Without the custom parameter, adaptWindow is present and false, not absent.
        assertEquals(Boolean.FALSE, ((JSONObject) plain.<CustomControl>getControl("xiaok_self").getData()).get("adaptWindow"));
    }

    @Test
    public void newChatbotSessionNeedsInitThenSyncsAndOpensSession() {
        // Opened in cooldown so that nothing initialises before the first event.
        FormView chatbot = openInCooldown("xiaoknew");
        chatbot.customEvent("xiao_k_frontpage", "NewChatbotSession", "");
        // Before any init, the session event only shows this tip.
        assertEquals(Collections.singletonList("小k还没准备好，请稍后再试"), chatbot.getTips());

        // Initialising through the init form first lets the same event open a session.
        Host.open("xiaok_init").click("init_button");
        chatbot.customEvent("xiao_k_frontpage", "NewChatbotSession", "");
        ChatbotSession session = (ChatbotSession) chatbot.<CustomControl>getControl("xiao_k_frontpage").getData();
        // The session takes its app id from the public parameter saved by init, and its host from
        // the aiserver URL set by the base class.
        assertEquals(CbpInfoUtil.getPublicParam(CbpInfoUtil.PUBLIC_AI_APPID), session.getAppId());
        assertEquals(platform.getUrl(), session.getServerHost());
        assertEquals("你好，张三，我是小K", session.getWelcome());
        // The session id matches the one posted to third/newSession, so the control data comes
        // from that call.
        assertEquals(platform.getReceived("third/newSession").get(0).get("sessionId"), session.getSessionId());
        assertEquals("openid-zhangsan", platform.getReceived("third/newSession").get(0).get("openId"));
        assertFalse(session.isNewPortal());
        // Opening the session also posted a licence sync carrying the string knowledge.
        assertEquals("knowledge", platform.getReceived("third/cosmic/sync").get(0).get("licences"));
    }

    @Test
    public void customEventsRunChatbotActions() {
        FormView portal = openInCooldown("xiaok_portal_ext");
        // The property is set only around the event and cleared in finally, so it cannot leak into
        // later tests.
        System.setProperty("portal.newportal", "true");
        try {
            portal.customEvent("xiaok_flexpanelap", "isNewPortal", null);
        } finally {
            System.clearProperty("portal.newportal");
        }
        // The answer is written back into the control data as the string "true", not a Boolean.
        assertEquals("true", portal.<CustomControl>getControl("xiaok_flexpanelap").getData());

        FormView chatbot = openInCooldown("xiaok");
        CustomControl control = chatbot.getControl("xiaok_self");
        chatbot.customEvent("xiaok_self", "isNewPortal", "");
        assertEquals("false", control.getData());

        // The payload's billPkId reaches the shown bill form as custom parameter pkId.
        chatbot.customEvent("xiaok_self", "ShowBillForm", "{\"appId\":\"er\",\"billFormId\":\"er_tripreqbill\",\"billPkId\":\"42\"}");
        FormShowParameter bill = chatbot.getShownForms().get(0);
        assertEquals("er_tripreqbill", bill.getFormId());
        assertEquals("42", bill.getCustomParam("pkId"));

        // A search result opens the bos_list form, passing the form id as billFormId and the pk
        // ids as a list.
        chatbot.customEvent("xiaok_self", "ShowSearchResultForm", "{\"appId\":\"er\",\"formId\":\"er_tripreqbill\",\"pkIds\":[1,2]}");
        FormShowParameter list = chatbot.getShownForms().get(1);
        assertEquals("bos_list", list.getFormId());
        assertEquals("er_tripreqbill", list.getCustomParam("billFormId"));
        assertEquals(2, ((List<?>) list.getCustomParam("pkIds")).size());

        // an action the enum lacks, or another control's event, does nothing
        chatbot.customEvent("xiaok_self", "DeleteEverything", "");
        chatbot.customEvent("other", "ShowBillForm", "{}");
        assertEquals(2, chatbot.getShownForms().size());
        assertEquals("false", control.getData());

        // a failing action is reported on the view
        chatbot.customEvent("xiaok_self", "ShowBillForm", "not json");
        // Malformed JSON fails inside the action, and the failure appears as an error message with
        // this prefix rather than as a thrown exception.
        assertTrue(chatbot.getErrMessages().get(0).startsWith("搜索遇到问题"));
    }

    @Test
    public void h5UrlCarriesTokenSessionUserAndExtraParams() throws Exception {
        Host.open("xiaok_init").click("init_button");
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("aaa", "bbb");
        // The URL carries scene=TEST from the first argument and no second scene, so the extra
        // scene entry is dropped while aaa is appended.
        param.put("scene", "ignored");
        String url = CbpInfoUtil.getH5Url("TEST", null, null, param);

        String appId = CbpInfoUtil.getPublicParam(CbpInfoUtil.PUBLIC_AI_APPID);
        // The \Q and \E pair quotes the host literally; the token is 36 hex digits and hyphens,
        // and the user's name and avatar path follow percent-encoded, ending with the extra
        // parameter.
        assertTrue(url, url.matches("\\Q" + platform.getUrl() + "chatbot/index.html?token=\\E[0-9a-f-]{36}&kdSessionId="
                + kd.bos.context.RequestContext.get().getGlobalSessionId() + "&scene=TEST&appid=" + appId
                + "&uname=%E5%BC%A0%E4%B8%89&avatar=%2Fimages%2Favatar%2Fzhangsan.png&aaa=bbb"));
    }

    @Test
    public void yzjStateIsPostedOncePerChange() {
        Host.open("xiaok_init").click("init_button");
        CbpInfoUtil.turnStateOfYZJ(true, false);
        // A repeated call with the same state posts nothing.
        CbpInfoUtil.turnStateOfYZJ(true, false);
        CbpInfoUtil.turnStateOfYZJ(false, false);
        List<Map<String, Object>> posted = platform.getReceived("third/cosmic/robotSet");
        // Two posts for the two changes, the first carrying eid 10109 from the seeded parameters.
        assertEquals(2, posted.size());
        assertEquals("TURN_ON_YZJ", posted.get(0).get("op"));
        assertEquals("10109", posted.get(0).get("eid"));
        assertEquals("TURN_OFF_YZJ", posted.get(1).get("op"));

        // not in public deployment: no eid, nothing posted
        DB.execute("UPDATE bos_app_param SET fvalue = '0' WHERE fkey = 'yzjdeploymentmode'");
        CbpInfoUtil.turnStateOfYZJ(true, true);
        assertEquals(2, posted.size());
    }

    @Test
    public void licenceSyncOnlyOnChangeAndWaitsAnHourAfterFailure() {
        Host.open("xiaok_init").click("init_button");
        CbpInfoUtil.syncLicenceAndSave();
        // The second sync finds the same licence list as the last one and skips the post.
        CbpInfoUtil.syncLicenceAndSave();
        assertEquals(1, platform.getReceived("third/cosmic/sync").size());

        // Removing the cached last list makes the next call treat the licences as changed.
        AppCache.get("cbp").remove(CbpInfoUtil.LAST_SYNC_LICENCE_LIST);
        // Port 1 on localhost refuses connections, so this sync fails and records when it failed.
        ParameterCache.putPublicParameter(Collections.singletonMap("aiserver", "http://127.0.0.1:1/"));
        CbpInfoUtil.syncLicenceAndSave();
        ParameterCache.putPublicParameter(Collections.singletonMap("aiserver", platform.getUrl()));
        // Even with the working host restored, a call within an hour of the failure posts nothing,
        // leaving the count at 1.
        CbpInfoUtil.syncLicenceAndSave();
        assertEquals(1, platform.getReceived("third/cosmic/sync").size());

        // Backdating the failure by 3600001 ms, one past an hour, ends the wait, so the next call
        // posts again and the count reaches 2.
        AppCache.get("cbp").put(CbpInfoUtil.LAST_SYNC_WRONG_TIME, System.currentTimeMillis() - 3600001L);
        CbpInfoUtil.syncLicenceAndSave();
        assertEquals(2, platform.getReceived("third/cosmic/sync").size());
    }
}
