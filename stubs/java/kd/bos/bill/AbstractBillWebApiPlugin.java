// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.bill;

import kd.bos.bill.events.AICommandEvent;

/**
 * A bill's web-API plug-in; the host sets the bill's form id and hands it the AI commands.
 */
public abstract class AbstractBillWebApiPlugin implements IBillWebApiPlugin {

    private String formId;

    public String getFormId() {
        return formId;
    }

    @Override
    public void setFormId(String formId) {
        this.formId = formId;
    }

    @Override
    public void doAICommand(AICommandEvent e) {
    }
}
