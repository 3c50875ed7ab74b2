// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.form.control;

public class IFrame extends Control {

    private String src;

    public IFrame(String key) {
        super(key);
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
