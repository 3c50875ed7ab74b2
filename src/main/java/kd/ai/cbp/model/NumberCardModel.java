/*
 * Payload of a number-card answer: a title, a description and a list of item/value rows, wrapped
 * by ResponseModel.createNumberCardResponse under type numberCard.
 */
package kd.ai.cbp.model;

import java.util.List;

/**
 * 指标卡片应答
 */
public class NumberCardModel {

    private String title;

    private String desc;

    private List<CardDetail> numeralDetail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<CardDetail> getNumeralDetail() {
        return numeralDetail;
    }

    public void setNumeralDetail(List<CardDetail> numeralDetail) {
        this.numeralDetail = numeralDetail;
    }

    /**
     * One row of the card; value is a String, so numbers must be formatted before they are set,
     * and both fields stay null until set.
     */
    public static class CardDetail {

        private String item;

        private String value;

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
