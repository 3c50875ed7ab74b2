/*
 * Exposes a POST endpoint that lets the dialogue platform call a business microservice through the
 * open API. It builds a cloud.app.service.method name from the request, checks it against a fixed
 * allow-list, invokes the service with the request params as the only argument, and returns the
 * result serialized as JSON. Any failure, including a rejected name, is logged and rethrown as a
 * business exception.
 */
package kd.ai.cbp.plugin;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.Set;

import kd.ai.cbp.entity.ApiRequest;
import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.custom.annotation.ApiResponseBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.StringUtils;

@ApiController(value = "cbp", desc = "cbp使用api2.0代理对话平台对苍穹微服务的调用")
public class AIApiV2 {

    private static final Log logger = LogFactory.getLog(AIApiV2.class);

    // 对话平台可以代理调用的微服务方法：云.应用.服务.方法
    private static final Set<String> ALLOWED_SERVICES = Collections.singleton("ai.cbp.CosmicUserService.doAiCommand");

    @ApiPostMapping("/doService")
    public CustomApiResult<@ApiResponseBody(value = "返回参数", example = "Object:ApiResult") String> doService(@ApiRequestBody("api2.0入参") ApiRequest apiRequest) throws KDBizException {
        RequestContext ctx = RequestContext.get();
        long userId = ctx.getCurrUserId();
        long time = System.currentTimeMillis();
        logger.info("用户({}) api 2.0接口入参：{}", userId, JSON.toJSONString(apiRequest));
        try {
            // A missing or empty method name defaults to doAiCommand, so a request that gives only
            // cloud ai, app cbp and service CosmicUserService still forms the allowed name.
            String methodName = StringUtils.isEmpty(apiRequest.getMethodName()) ? "doAiCommand" : apiRequest.getMethodName();
            // A null part becomes the text "null" when concatenated, and a name containing it
            // matches no entry in the allow-list.
            String service = apiRequest.getCloudId() + "." + apiRequest.getAppId() + "." + apiRequest.getServiceName() + "." + methodName;
            // The check runs before dispatch, so only the listed service method can be reached.
            if (!ALLOWED_SERVICES.contains(service)) {
                throw new KDBizException("不允许调用的服务:" + service);
            }
            // The params are wrapped in a one-element array, so the target method receives them as
            // its single argument.
            Object resultData = DispatchServiceHelper.invokeBizService(apiRequest.getCloudId(), apiRequest.getAppId(), apiRequest.getServiceName(), methodName, new Object[]{apiRequest.getParams()});
            logger.info("用户({})执行调用 {} 耗时：{}", userId, apiRequest.getServiceName(), (System.currentTimeMillis() - time));
            return CustomApiResult.success(JSON.toJSONString(resultData));
        } catch (Exception e) {
            logger.error("cbp执行调用异常", e);
            throw new KDBizException("调用异常，请查看日志排查问题:" + e.getMessage());
        }
    }
}
