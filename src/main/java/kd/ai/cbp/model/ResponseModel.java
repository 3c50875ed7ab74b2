/*
 * Answer of an AI command: a type string from the five constants and a content object whose class
 * matches that type. The constructor is private, so instances come only from the static factories,
 * and toString renders them as JSON.
 */
package kd.ai.cbp.model;

import com.alibaba.fastjson.JSON;

/**
 * AI指令的应答：type 说明 content 的种类
 */
public class ResponseModel {

    public static final String TEXT = "text";
    public static final String SELECTS = "selects";
    public static final String NUMBER_CARD = "numberCard";
    public static final String URL = "url";
    public static final String UI_NAME = "uiName";

    private String type;

    private Object content;

    private ResponseModel(String type, Object content) {
        this.type = type;
        this.content = content;
    }

    /**
     * Text content is a bare String rather than a model object.
     */
    public static ResponseModel createTextResponse(String text) {
        return new ResponseModel(TEXT, text);
    }

    public static ResponseModel createSelectsResponse(SelectsModel selectsModel) {
        return new ResponseModel(SELECTS, selectsModel);
    }

    public static ResponseModel createNumberCardResponse(NumberCardModel numberCardModel) {
        return new ResponseModel(NUMBER_CARD, numberCardModel);
    }

    public static ResponseModel createUrlResponse(UrlModel urlModel) {
        return new ResponseModel(URL, urlModel);
    }

    public static ResponseModel createUiNameResponse(UiNameModel uiNameModel) {
        return new ResponseModel(UI_NAME, uiNameModel);
    }

    public String getType() {
        return type;
    }

    public Object getContent() {
        return content;
    }

    @Override
    public String toString() {
        // fastjson serializes through the getters, so the JSON holds "type" and "content", with
        // content expanded from its own getters.
        return JSON.toJSONString(this);
    }
}
