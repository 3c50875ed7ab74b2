/*
 * Embeds a chatbot custom control in a form, shows it only when the chatbot can run, and relays
 * the control's events to ChatbotActionExecutor. Subclasses change only the control key and the
 * entity name through the two protected getters. Visibility needs the zh_CN language, installed
 * cbp app metadata, and a passed init check whose result is kept in the page cache.
 */
package kd.ai.cbp.plugin;

import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;
import java.util.Map;

import kd.ai.cbp.entity.ChatbotActionEnum;
import kd.ai.cbp.util.InitUtil;
import kd.ai.cbp.webk.ChatbotActionExecutor;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.IFormView;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.fulltext.common.util.CommonUtil;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 基础聊天机器人
 */
public class WebChatbotPlugin extends AbstractFormPlugin {

    private static Log log = LogFactory.getLog(WebChatbotPlugin.class);

    private static String APP_NUMBER_CBP = "cbp";


    /**
     * Key of the custom control that is shown or hidden, fed with data and listened to.
     */
    protected String getSelfControl() {
        return "xiaok_self";
    }

    /**
     * 表单实体名，用于判断当前表单是否为小K
     */
    protected String getSelfMeta() {
        return "xiaok";
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        Map<String, Object> map = this.getView().getFormShowParameter().getCustomParams();
        boolean adaptWindow = false;
        if (map != null && !map.isEmpty()) {
            // 自适应宽度
            adaptWindow = map.get("adaptWindow") != null;
        }
        CustomControl customControl = this.getControl(getSelfControl());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("adaptWindow", adaptWindow);
        customControl.setData(jsonObject);
    }

    @Override
    public void afterBindData(EventObject e) {
        setChatbotVisible();
    }

    /**
     * 控制是否展示小K机器人
     */
    private void setChatbotVisible() {
        try {
            this.getView().setVisible(isShowChatbotCtrl(), getSelfControl());
            // The second isShowChatbotCtrl call normally reads the page-cached init result. When
            // the chatbot is hidden and this form is the chatbot form itself, the whole view is
            // closed.
            if(!isShowChatbotCtrl() && this.getModel().getDataEntityType().getName().equals(getSelfMeta())){
                this.getView().close();
            }
        } catch (Exception e) {
            log.error("控件小K初始化异常：" + e.getMessage(), e);
        }
    }


    @Override
    public void customEvent(CustomEventArgs e) {
        String key = e.getKey();
        String eventArgs = e.getEventArgs();
        String eventName = e.getEventName();
        // Events from other custom controls on the same form are ignored.
        if (key.equals(getSelfControl())) {
            chatbotCustomEvent(eventName, eventArgs);
        }
    }

    private void chatbotCustomEvent(String eventName, String eventArgs) {
        try {
            // Event names not recognised by fromName are ignored, and a null executor response
            // leaves the control's data unchanged.
            ChatbotActionEnum action = ChatbotActionEnum.fromName(eventName);
            if (action != null) {
                Object resp = ChatbotActionExecutor.execute(this.getView(), action, eventArgs);
                if (resp != null) {
                    CustomControl ctrl = this.getControl(getSelfControl());
                    if (ctrl != null) {
                        ctrl.setData(resp);
                    }
                }
            }
        } catch (Exception ex) {
            // The full stack trace is both logged and shown to the user, but only when a parent
            // view exists.
            String msg = CommonUtil.getStackTrace(ex);
            log.error("小K点击异常：" + msg);
            IFormView parentView = this.getView().getParentView();
            if(null != parentView){
                String operationResult = ResManager.loadKDString("小K遇到问题", "WebChatbotPlugin_0", "ai-cbp-plugin");
                this.getView().getParentView().showErrMessage(msg, operationResult);
                // Sends the parent view's queued actions to the client so the error message queued
                // on it is displayed.
                this.getView().sendFormAction(this.getView().getParentView());
            }
        }
    }

    /**
     * 是否显示聊天机器人控件
     * 1. 要求语言为zh_CN
     * 2. 平台必须安装了cbp
     * 3. chatbot的基础初始化完成，结果缓存在页面缓存中
     * @return 是否展示
     */
    private boolean isShowChatbotCtrl() {
        // 要求zh_CN
        if(!Lang.zh_CN.equals(RequestContext.get().getLang())){
            return false;
        }
        // 1. 要求安装了cbp应用
        if (getAppInfo(APP_NUMBER_CBP) == null) {
            log.info("没有应用cbp，不显示小k");
            return false;
        }
        // Stores "true" or "false" for this page. Only the init outcome is cached, so the language
        // and app checks still run on every call.
        String cacheId = "portal.chatbot.can.show";
        String value = getPageCache().get(cacheId);
        try {
            // A cached value short-circuits the init call for the rest of the page's life.
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
            String accountId = RequestContext.get().getAccountId();
            String tenantId = RequestContext.get().getTenantId();
            // 2. chatbot的基础初始化完成了
            boolean init = InitUtil.getThenDoInit(accountId, tenantId, false);
            getPageCache().put(cacheId, String.valueOf(init));
            return init;
        } catch (Exception e) {
            // On an exception nothing is cached and false is returned, so the next call tries the
            // init check again.
            log.warn("调用CbpInfoUtil的接口异常：" + e.getMessage(), e);
        }
        return false;
    }

    private AppInfo getAppInfo(String appId) {
        try {
            // Any lookup failure is logged and returns null, which the caller treats as the cbp
            // app not being installed.
            return AppMetadataCache.getAppInfo(appId);
        } catch (Exception e) {
            log.info(e.getMessage());
            return null;
        }
    }


}
