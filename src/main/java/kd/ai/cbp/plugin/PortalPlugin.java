/*
 * Drives the chatbot side panel of the portal. On new data it loads the xiaok form into the panel.
 * After binding, it shows the panel only for a zh_CN language, when the cbp app exists and
 * initialization succeeds, and caches that outcome in the page cache. Custom events from the panel
 * are mapped to a chatbot action and run by ChatbotActionExecutor, and any non-null result is sent
 * back to the panel control; failures are logged and shown to the user.
 */
package kd.ai.cbp.plugin;

import java.util.EventObject;

import kd.ai.cbp.entity.ChatbotActionEnum;
import kd.ai.cbp.util.InitUtil;
import kd.ai.cbp.webk.ChatbotActionExecutor;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.fulltext.common.util.CommonUtil;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 门户小K侧边栏处理
 */

public class PortalPlugin extends AbstractFormPlugin {

    private static final String FLEX_XIAOK = "xiaok_flexpanelap";
    /**
     * App number looked up in the app metadata cache to decide whether the panel can show.
     */
    private static String APP_NUMBER_CBP = "cbp";

    private static Log log = LogFactory.getLog(PortalPlugin.class);

    @Override
    public void afterBindData(EventObject e) {
        // 小K侧边栏显示
        setChatbotVisible();
    }

    /**
     * 小K侧边栏是否可见
     */
    private void setChatbotVisible() {
        try {
            getView().setVisible(isShowXiaoK(), FLEX_XIAOK);
        } catch (Exception e) {
            log.error("控件小K初始化异常：" + e.getMessage(), e);
            // If deciding visibility throws, the panel is disabled instead, and its visibility is
            // left as it was.
            getView().setEnable(Boolean.FALSE, FLEX_XIAOK);
        }
    }

    /**
     * 自定义事件，如接收ai侧前端发起的请求
     *
     * @param e
     */
    @Override
    public void customEvent(CustomEventArgs e) {
        String key = e.getKey();
        final String eventArgs = e.getEventArgs();
        String eventName = e.getEventName(); // 前端传入的action名称
        // Only events keyed to the side panel are handled; events from other controls are ignored.
        if (key.equals(FLEX_XIAOK)) {
            chatbotCustomEvent(eventName, eventArgs);
        }
    }

    /**
     * cbp前端侧边栏请求处理
     *
     * @param eventName
     * @param eventArgs
     */
    private void chatbotCustomEvent(String eventName, String eventArgs) {
        try {
            ChatbotActionEnum action = ChatbotActionEnum.fromName(eventName);
            // An event name that matches no action is ignored without any reply.
            if (action == null) {
                return;
            }
            Object resp = ChatbotActionExecutor.execute(this.getView(), action, eventArgs);
            // 若有请求结果，则回传到前台
            if (resp != null) {
                // Sent only for a non-null response, so actions that return null send nothing back
                // to the front end.
                sendToChatbotCtrl(resp);
            }
        } catch (Exception ex) {
            // The full stack trace is written to the log and is also shown to the user in the
            // error dialog.
            String msg = CommonUtil.getStackTrace(ex);
            log.error("PortalPlugin:对话机器人小K遇到问题：" + msg);
            getView().showErrMessage(msg, ResManager.loadKDString("PortalPlugin:对话机器人小K遇到问题",
                    "WebChatbotPlugin_0", "ai-cbp-plugin"));
        }
    }

    /**
     * 发送请求结果到前端
     * @param resp
     */
    private void sendToChatbotCtrl(Object resp) {
        CustomControl ctrl = this.getControl(FLEX_XIAOK);
        // Sending is skipped when the panel control cannot be found.
        if (ctrl != null) {
            ctrl.setData(resp);
        }
    }

    /**
     * 是否显示小K
     *
     * @return
     */
    private boolean isShowXiaoK() {
        // Any language other than zh_CN hides the panel before the costly initialization runs;
        // this result is not cached.
        if (!Lang.zh_CN.equals(RequestContext.get().getLang())) {
            return false;
        }

        // 检查cbp应用
        if (AppMetadataCache.getAppInfo(APP_NUMBER_CBP) == null) {
            log.info("没有应用cbp，不显示小k");
            return false;
        }

        // 进行初始化(最耗时操作！)
        String cacheId = "portal.chatbot.can.show";
        // The page cache holds "true" or "false" per page, so initialization runs once per page
        // and later calls reuse it; null or empty falls through to run it.
        String value = this.getPageCache().get(cacheId);
        if (value != null && !value.isEmpty()) {
            // A cached "false" returns false without trying initialization again.
            return Boolean.parseBoolean(value);
        }

        final String accountId = RequestContext.get().getAccountId();
        final String tenantId = RequestContext.get().getTenantId();
        // 执行登录、获取数据和保存
        boolean init = InitUtil.getThenDoInit(accountId, tenantId, false);
        // Caches the outcome even when initialization fails, so a failure is not retried on this
        // page.
        this.getPageCache().put(cacheId, String.valueOf(init));
        return init;
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // The xiaok form is opened in view mode inside the panel only when the panel control
        // exists on this page.
        Container flexPanel = this.getControl(FLEX_XIAOK);
        if (flexPanel != null) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setStatus(OperationStatus.VIEW);
            showParameter.setFormId("xiaok");
            showParameter.getOpenStyle().setTargetKey(FLEX_XIAOK);
            showParameter.getOpenStyle().setShowType(ShowType.InContainer);
            this.getView().showForm(showParameter);
        }
    }
}
