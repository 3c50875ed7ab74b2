/*
 * Payload of a uiName answer: a title over a list of apps, each with a name, logo, description and
 * its own options, wrapped by ResponseModel under type uiName.
 */
package kd.ai.cbp.model;

import java.util.List;

/**
 * 应用选择应答
 */
public class UiNameModel {

    private String title;

    private List<AppItem> value;

    public UiNameModel(String title, List<AppItem> value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<AppItem> getValue() {
        return value;
    }

    public void setValue(List<AppItem> value) {
        this.value = value;
    }

    /**
     * Adds nothing to SelectsModel.SelectItem, but AppItem's list is typed with this class, so a
     * List of the parent type cannot be passed there.
     */
    public static class SelectItem extends SelectsModel.SelectItem {

        public SelectItem(String value, String desc) {
            super(value, desc);
        }
    }

    /**
     * Read-only after construction; the selects list is kept as given.
     */
    public static class AppItem {

        private String name;

        private String logo;

        private String desc;

        private List<SelectItem> selects;

        public AppItem(String name, String logo, String desc, List<SelectItem> selects) {
            this.name = name;
            this.logo = logo;
            this.desc = desc;
            this.selects = selects;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getDesc() {
            return desc;
        }

        public List<SelectItem> getSelects() {
            return selects;
        }
    }
}
