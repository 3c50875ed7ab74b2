// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.bill;

import kd.bos.bill.events.AICommandEvent;

public interface IBillWebApiPlugin {

    void setFormId(String formId);

    void doAICommand(AICommandEvent e);
}
