// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.ais.util;

import kd.bos.ais.model.BillSearchParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

public class ShowFormUtil {

    /**
     * Opens one bill of an app in a new tab.
     */
    public static void openBill(String appId, String formId, Object pkId, IFormView view) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setCustomParam("appId", appId);
        parameter.setCustomParam("pkId", pkId);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(parameter);
    }

    /**
     * Opens the list of the form's bills, filtered to the ids found, in a new tab.
     */
    public static void showBillListByFilterInApp(BillSearchParam param, IFormView view) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("bos_list");
        parameter.setCustomParam("appId", param.getAppId());
        parameter.setCustomParam("billFormId", param.getFormId());
        parameter.setCustomParam("pkIds", param.getPkIds());
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(parameter);
    }
}
