// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.bill.events;

import java.util.EventObject;

import kd.bos.entity.api.AICommand;
import kd.bos.entity.api.ApiResult;

public class AICommandEvent extends EventObject {

    private final AICommand command;

    private ApiResult result;

    public AICommandEvent(AICommand command) {
        super(command);
        this.command = command;
    }

    public AICommand getCommand() {
        return command;
    }

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }
}
