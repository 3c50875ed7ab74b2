/*
 * When a new form is created, ensures the dialogue platform is initialized for the current account
 * and tenant, then points an iframe at a login URL. It does nothing when the AI database check
 * fails.
 */
package kd.ai.cbp.plugin;

import java.util.EventObject;

import kd.ai.cbp.util.CbpInfoUtil;
import kd.ai.cbp.util.InitUtil;
import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;
import kd.bos.form.control.IFrame;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 流程引擎AI中心用户访问处理
 */
public class CbpWrapAIPlatformPlugin extends AbstractFormPlugin {
    private static Log log = LogFactory.getLog(CbpWrapAIPlatformPlugin.class);

    private static final String KEY_IFRAMEAP = "iframeap";



    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        initIframe(this.getView());
    }

    /**
     * 初始化对话平台，和获取登录链接（免登）
     *
     * @param view
     */
    private void initIframe(IFormView view) {
        // Returns before any initialization or iframe setup when the check fails.
        if (!CbpInfoUtil.checkAiDb(view)) {
            return;
        }
        final RequestContext rc = RequestContext.get();


        // 判断是否需要初始化
        if (!CbpInfoUtil.isInit(rc.getAccountId(), rc.getTenantId())) {
            // Runs only when the account and tenant are not yet initialized; its boolean result is
            // not read, so the iframe is set either way.
            InitUtil.getThenDoInit(rc.getAccountId(), rc.getTenantId(), false);
        }

        // 获取免登登录地址
        IFrame iframe = this.getControl(KEY_IFRAMEAP);
        String url = CbpInfoUtil.getJumpLoginUrl();
        iframe.setSrc(url);
    }
}
