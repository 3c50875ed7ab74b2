// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.form.container;

import kd.bos.form.control.Control;

public class Container extends Control {

    private boolean collapse;

    public Container(String key) {
        super(key);
    }

    public boolean isCollapse() {
        return collapse;
    }

    public void setCollapse(boolean collapse) {
        this.collapse = collapse;
    }
}
