/*
 * Payload of a selects answer: a title and the options offered, where each option pairs a value
 * with its displayed desc.
 */
package kd.ai.cbp.model;

import java.util.List;

/**
 * 选项应答
 */
public class SelectsModel {

    private String title;

    private List<SelectItem> selects;

    /**
     * The constructor does not set this, so it starts false until setMatched is called.
     */
    private boolean matched;

    public SelectsModel(String title, List<SelectItem> selects) {
        this.title = title;
        this.selects = selects;
    }

    public String getTitle() {
        return title;
    }

    public List<SelectItem> getSelects() {
        return selects;
    }

    public boolean isMatched() {
        return matched;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    /**
     * In the org-choice answer asserted by the tests, value holds the org id, such as 100001, and
     * desc holds its name.
     */
    public static class SelectItem {

        private String value;

        private String desc;

        public SelectItem(String value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }
    }
}
