// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.entity.api;

import java.util.HashMap;
import java.util.Map;

/**
 * An AI command sent to a bill's web-API plug-in; its parameters come from the chatbot.
 */
public class AICommand {

    private Map<String, Object> parameter = new HashMap<>();

    public Map<String, Object> getParameter() {
        return parameter;
    }

    public void setParameter(Map<String, Object> parameter) {
        this.parameter = parameter;
    }
}
