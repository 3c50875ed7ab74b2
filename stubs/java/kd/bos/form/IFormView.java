// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    IPageCache getPageCache();

    <T extends Control> T getControl(String key);

    IFormView getParentView();

    void showForm(FormShowParameter parameter);

    void showMessage(String msg);

    void showErrMessage(String errorCode, String msg);

    void showTipNotification(String msg);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void sendFormAction(IFormView view);

    void close();
}
