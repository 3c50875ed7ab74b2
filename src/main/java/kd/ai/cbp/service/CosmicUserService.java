/*
 * Runs AIPlugin's AI command for the current user and wraps its ResponseModel in a successful
 * CustomApiResult; the tests reach it through AIApiV2.doService.
 */
package kd.ai.cbp.service;

import java.util.HashMap;
import java.util.Map;

import kd.ai.cbp.model.ResponseModel;
import kd.ai.cbp.plugin.AIPlugin;
import kd.bos.bill.events.AICommandEvent;
import kd.bos.entity.api.AICommand;
import kd.bos.openapi.common.result.CustomApiResult;

/**
 * 微服务：以当前用户执行小K的AI指令
 */
public class CosmicUserService {

    public CustomApiResult<ResponseModel> doAiCommand(Map<String, Object> params) {
        AICommand command = new AICommand();
        // A null map becomes an empty one, giving the same input as a call with no parameters.
        command.setParameter(params == null ? new HashMap<>() : params);
        AICommandEvent event = new AICommandEvent(command);
        new AIPlugin().doAICommand(event);
        return CustomApiResult.success((ResponseModel) event.getResult().getData());
    }
}
