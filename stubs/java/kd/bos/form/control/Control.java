// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.form.control;

public class Control {

    private final String key;

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
