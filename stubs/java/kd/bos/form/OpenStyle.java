// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.form;

public class OpenStyle {

    private ShowType showType = ShowType.Modal;

    private String targetKey;

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }
}
