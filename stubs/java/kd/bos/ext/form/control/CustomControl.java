// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.ext.form.control;

import kd.bos.form.container.Container;

/**
 * A control drawn by its own front-end code; the data set on it is what is sent to that code.
 * It is a container too, so that a panel can both hold a form and talk to its front end.
 */
public class CustomControl extends Container {

    private Object data;

    public CustomControl(String key) {
        super(key);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
