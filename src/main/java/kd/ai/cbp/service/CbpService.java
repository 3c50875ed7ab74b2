/*
 * Runs a dialog platform admin call in two requests. The current user's map is posted to get an
 * access token, and that token is then sent with the call to the path of the named OPERATE.
 */
package kd.ai.cbp.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.ai.cbp.entity.service.OPERATE;
import kd.ai.cbp.util.CbpInfoUtil;
import kd.ai.cbp.util.CbpUtil;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 微服务：对话平台的管理接口调用
 */
public class CbpService {

    private static final Log logger = LogFactory.getLog(CbpService.class);

    /**
     * 以当前用户取得对话平台的accessToken，再调用 operate 对应的管理接口
     *
     * @param operate OPERATE 的名称
     * @param param   接口入参（json）
     * @param ifTest  是否测试调用
     * @return 对话平台的返回结果
     */
    public String adminOperate(String operate, String param, Boolean ifTest) {
        String host = CbpInfoUtil.getAIHost();
        String tokenRs = CbpInfoUtil.postCbp(host, OPERATE.GET_TOKEN.getPathUrl(), null, JSON.toJSONString(CbpInfoUtil.getCQUserMap()));
        JSONObject tokenJson = tokenRs == null ? null : JSON.parseObject(tokenRs);
        // A null reply, or a code other than 0 (a missing code included), stops here with an error
        // built by CbpUtil.buildErr.
        if (tokenJson == null || !Integer.valueOf(0).equals(tokenJson.getInteger("code"))) {
            logger.error("获取accessToken失败：{}", tokenRs);
            return CbpUtil.buildErr(-1, "获取accessToken失败：" + tokenRs);
        }
        String accessToken = tokenJson.getJSONObject("data").getString("accessToken");
        // operate must match an OPERATE constant name exactly, or valueOf throws
        // IllegalArgumentException; param is passed on unchanged.
        return CbpInfoUtil.postCbp(host, OPERATE.valueOf(operate).getPathUrl(), accessToken, param);
    }
}
