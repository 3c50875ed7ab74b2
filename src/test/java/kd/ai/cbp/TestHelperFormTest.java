/*
 * Drives the test helper form through its buttons and checks each button's output on the form, the
 * requests the platform recorded, and the rows and cache entries left behind. The first test's
 * steps depend on their order. The init form's button runs before the token and session buttons.
 * bt1 runs last, and the checks after it show the config rows, the open_3rdapps rows and the cbp
 * app cache all emptied. The second test checks that bt5 throws a CbpException and still leaves
 * robot data, one config row and a robotSet request behind.
 */
package kd.ai.cbp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import host.Host;
import kd.ai.cbp.entity.service.OPERATE;
import kd.ai.cbp.exception.CbpException;
import kd.bos.db.DB;
import kd.bos.entity.cache.AppCache;
import kd.bos.form.FormView;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;

/**
 * The test helper form and its buttons.
 */
public class TestHelperFormTest extends PlatformTestBase {

    @Test
    public void testHelperButtons() {
        FormView helper = Host.open("xiaok_testhelper");
        List<ComboItem> items = helper.<ComboEdit>getControl("comboField").getComboItems();
        // The combo offers every OPERATE value except GET_TOKEN, so it holds one item fewer than
        // the enum, and GET_SKILLTOKEN is preselected.
        assertEquals(OPERATE.values().length - 1, items.size());
        assertTrue(items.stream().noneMatch(item -> OPERATE.GET_TOKEN.name().equals(item.getValue())));
        assertEquals(OPERATE.GET_SKILLTOKEN.name(), helper.getModel().getValue("comboField"));

        helper.click("bt2");
        // Before any init, bt2 writes a fixed text whose init flag reads false.
        assertEquals("isInit:false2023.05.16", helper.getModel().getValue("tx_init"));

        // Init runs here, ahead of bt3 and bt4, whose checks below expect a working token and
        // session.
        Host.open("xiaok_init").click("init_button");
        helper.click("bt3");
        // A 36-character value of hex digits and hyphens, the shape of a UUID string.
        assertTrue(((String) helper.getModel().getValue("tx_init")).matches("token:[0-9a-f-]{36}"));
        helper.click("bt4");
        // tx_init holds the reply after a "newSession:" prefix, and stripping the prefix leaves
        // JSON whose code 0 means success.
        String session = ((String) helper.getModel().getValue("tx_init")).substring("newSession:".length());
        assertEquals(0, JSON.parseObject(session).getIntValue("code"));
        assertEquals("aaaaa", platform.getReceived("third/newSession").get(0).get("openId"));

        // With GET_ROBOT and robotId 7, the reply's data echoes robotId 7, and exactly one request
        // reached ui/robot/getRobot.
        helper.getModel().setValue("comboField", OPERATE.GET_ROBOT.name());
        helper.getModel().setValue("tx_api_param", "{\"robotId\":7}");
        helper.click("bt_ai_api");
        JSONObject reply = JSON.parseObject((String) helper.getModel().getValue("tx_ai_api"));
        assertEquals(0, reply.getIntValue("code"));
        assertEquals(7, reply.getJSONObject("data").getIntValue("robotId"));
        assertEquals(1, platform.getReceived("ui/robot/getRobot").size());

        helper.click("bt_biz_ms");
        JSONObject result = JSON.parseObject((String) helper.getModel().getValue("tx_biz_ms"));
        assertEquals("selects", result.getJSONObject("data").getString("type"));
        // A param that is not JSON makes bt_biz_ms write an error text with this prefix rather
        // than throw.
        helper.getModel().setValue("param", "not json");
        helper.click("bt_biz_ms");
        assertTrue(((String) helper.getModel().getValue("tx_biz_ms")).startsWith("入参类型错误："));

        // An entry is planted first so that its absence after bt1 shows the cbp cache was cleared,
        // not merely never filled.
        AppCache.get("cbp").put("some", "value");
        helper.click("bt1");
        assertEquals("小K配置信息+三方配置 删除成功", helper.getModel().getValue("tx_init"));
        assertEquals(0, initRows());
        assertTrue(DB.query("open_3rdapps", "SELECT id FROM open_3rdapps").isEmpty());
        assertEquals(null, AppCache.get("cbp").get("some", String.class));
    }

    @Test
    public void testModeInitRunsOnTheMockAnswerThenMeetsThePlatform() {
        FormView helper = Host.open("xiaok_testhelper");
        try {
            // fail() is reached only if the click returns normally, so the test requires bt5 to
            // throw.
            helper.click("bt5");
            fail();
        } catch (CbpException e) {
            // the mock's placeholder credentials are not the platform's
            assertTrue(e.getMessage(), e.getMessage().contains("appid或nonce错误"));
        }
        // No init request reached the platform, yet the form shows a robot name, the app id
        // "your-app-id" and one config row, and robotSet was received once.
        assertEquals(0, platform.getReceived("third/cosmic/init").size());
        assertEquals("demo(样例集团有限公司)机器人", helper.getModel().getValue("robotname"));
        assertEquals("your-app-id", helper.getModel().getValue("appid"));
        assertEquals(1, initRows());
        assertFalse(helper.getMessages().isEmpty());
        assertEquals(1, platform.getReceived("third/cosmic/robotSet").size());
    }
}
