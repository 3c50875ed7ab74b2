/*
 * Reuses the base chatbot plugin but points it at the xiao_k_frontpage control and the xiaoknew
 * entity name.
 */
package kd.ai.cbp.plugin;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class WebChatbotNewPlugin extends WebChatbotPlugin {

    private static Log log = LogFactory.getLog(WebChatbotNewPlugin.class);


    @Override
    protected String getSelfControl() {
        return "xiao_k_frontpage";
    }

    @Override
    protected String getSelfMeta() {
        return "xiaoknew"; // 用于分析当前表单是否为小K
    }

}
