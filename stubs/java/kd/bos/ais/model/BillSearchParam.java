// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.ais.model;

import java.util.List;

/**
 * What the chatbot found: the bills of one form, by id.
 */
public class BillSearchParam {

    private String appId;

    private String formId;

    private List<Object> pkIds;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public List<Object> getPkIds() {
        return pkIds;
    }

    public void setPkIds(List<Object> pkIds) {
        this.pkIds = pkIds;
    }
}
