/*
 * Checks the init form, the home form and the admin wrapper against the platform server, plus how
 * the AI host is read. Init results are checked in the form model, the xiaok_init table and the
 * public parameters, which ParameterCache.clear forces to be read again.
 */
package kd.ai.cbp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Collections;

import org.junit.Test;

import com.alibaba.fastjson.JSON;

import host.Host;
import kd.ai.cbp.util.CbpInfoUtil;
import kd.ai.cbp.util.HttpUtil;
import kd.bos.db.DB;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.IFrame;
import kd.bos.param.ParameterCache;
import kd.bos.param.ParameterWriter;

/**
 * The init form, the 大小K home and the platform admin wrapper.
 */
public class InitJobsTest extends PlatformTestBase {

    @Test
    public void initFormShowsNotInitialisedOnEmptyDatabase() {
        FormView view = Host.open("xiaok_init");
        // On an empty database the status field reads 未初始化 and all three detail panels start
        // collapsed.
        assertEquals("未初始化", view.getModel().getValue("robotstatus"));
        for (String panel : new String[]{"flexpanelap", "flexpanelap1", "flexpanelap2"}) {
            assertTrue(panel, view.<Container>getControl(panel).isCollapse());
        }
    }

    @Test
    public void initButtonInitialisesThroughThePlatform() {
        FormView view = Host.open("xiaok_init");
        view.click("init_button");

        assertEquals(Collections.emptyList(), view.getErrMessages());
        // A successful click fills the model with the status, robot name, clients and a formatted
        // creation time.
        assertEquals("已初始化", view.getModel().getValue("robotstatus"));
        assertEquals("样例租户(样例数据中心)机器人", view.getModel().getValue("robotname"));
        assertEquals("web端", view.getModel().getValue("clients"));
        assertTrue(view.getModel().getValue("formatedcreatetime") != null);
        String appId = (String) view.getModel().getValue("appid");
        assertTrue(appId.startsWith("app"));
        assertEquals(platform.getUrl(), view.getModel().getValue("serverurl"));
        // Both secrets show in the form as six asterisks.
        assertEquals("******", view.getModel().getValue("appsecret"));
        assertEquals("******", view.getModel().getValue("thirdpwd"));
        // After success the init button is disabled and the first panel is expanded.
        assertEquals(Boolean.FALSE, view.getEnable("init_button"));
        assertEquals(Collections.singletonList("初始化已完成，可以在Web端使用对话机器人。"), view.getMessages());
        assertFalse(view.<Container>getControl("flexpanelap").isCollapse());

        assertEquals(1, initRows());
        // Init also created one third-party app record, with number chatbot_platform.
        assertEquals(1, DB.query("open_3rdapps", "SELECT id FROM open_3rdapps WHERE number = 'chatbot_platform'").size());
        // the third-party password is sent once, on the call that created the record
        assertTrue(((String) platform.getReceived("third/cosmic/init").get(0).get("appSecret")).matches("[0-9a-f]{32}"));
        // Clearing the cache makes the next reads come from storage, which shows the app id and
        // the 32-character app key were saved.
        ParameterCache.clear();
        assertEquals(appId, CbpInfoUtil.getPublicParam(CbpInfoUtil.PUBLIC_AI_APPID));
        assertEquals(32, CbpInfoUtil.getPublicParam(CbpInfoUtil.PUBLIC_AI_APPKEY).length());
    }

    @Test
    public void initWithThePlatformDownShowsTheErrorDialog() {
        // With the platform stopped the click fails: the message reports the platform unreachable,
        // no init row is written and the status stays unchanged.
        platform.stop();
        FormView view = Host.open("xiaok_init");
        view.click("init_button");

        assertEquals(1, view.getErrMessages().size());
        assertTrue(view.getErrMessages().get(0), view.getErrMessages().get(0).contains("无法访问对话平台"));
        assertEquals(0, initRows());
        assertEquals("未初始化", view.getModel().getValue("robotstatus"));
    }

    @Test
    public void initSignedWithAnotherKeyIsRefused() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // A fresh 2048-bit RSA public key, Base64 of its X.509 encoding, replaces the stored one,
        // so the signature check fails and no init row is written.
        String otherKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        DB.execute("UPDATE xiaok_config SET publickey = ? WHERE id = 1", otherKey);
        FormView view = Host.open("xiaok_init");
        view.click("init_button");
        assertEquals(1, view.getErrMessages().size());
        assertTrue(view.getErrMessages().get(0), view.getErrMessages().get(0).contains("签名校验失败"));
        assertEquals(0, initRows());
    }

    @Test
    public void homeOpensInitFormInNewMainTab() {
        FormView home = Host.open("xiaok_daxk");
        // The home form opens the init form in a new main tab, and that child's model shows the
        // uninitialised status.
        assertEquals("xiaok_init", home.getShownForms().get(0).getFormId());
        assertEquals(ShowType.MainNewTabPage, home.getShownForms().get(0).getOpenStyle().getShowType());
        assertEquals("未初始化", home.getChildren().get(0).getModel().getValue("robotstatus"));
    }

    @Test
    public void adminWrapperSetsSignedJumpUrl() throws Exception {
        // Opened in cooldown so that no async init runs; the iframe src points at the platform's
        // jump path with signed query parameters.
        FormView view = openInCooldown("xiaok_aiplatform");
        String src = view.<IFrame>getControl("iframeap").getSrc();
        assertTrue(src, src.startsWith(platform.getUrl() + "third/cosmic/jump?"));

        // Fetching the src unchanged gives code 0, and the platform saw userId 1001, the user
        // logged in by the base class.
        assertEquals(0, JSON.parseObject(HttpUtil.get(src, null)).getIntValue("code"));
        assertEquals("1001", platform.getReceived("third/cosmic/jump").get(0).get("userId"));

        // a changed parameter breaks the signature
        String forged = src.replace("userId=1001", "userId=1002");
        assertEquals(1001, JSON.parseObject(HttpUtil.get(forged, null)).getIntValue("code"));
    }

    @Test
    public void aiHostFallsBackToTheVendorHostAndAddsTheSlash() {
        // A host without a trailing slash gets one appended.
        ParameterWriter.saveSmallKParameter(Collections.singletonMap("aiserver", "http://127.0.0.1:1/x"));
        ParameterCache.clear();
        assertEquals("http://127.0.0.1:1/x/", CbpInfoUtil.getAIHost());
        // A value of only spaces counts as blank and falls back to AI_HOST.
        ParameterWriter.saveSmallKParameter(Collections.singletonMap("aiserver", "  "));
        ParameterCache.clear();
        assertEquals(CbpInfoUtil.AI_HOST, CbpInfoUtil.getAIHost());
    }
}
