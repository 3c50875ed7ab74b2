/*
 * When the form is created, opens the xiaok_init form in view mode as a new main tab.
 */
package kd.ai.cbp.plugin;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 大小K主页
 */

public class DaxkAppPlugin extends AbstractFormPlugin {

    /**
     * Does not call super.afterCreateNewData, so opening the tab is all that happens here.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setStatus(OperationStatus.VIEW);
        showParameter.setFormId("xiaok_init");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        this.getView().showForm(showParameter);
    }
}
