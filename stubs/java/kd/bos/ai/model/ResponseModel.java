// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.ai.model;

/**
 * The answer of a bill's AI command: its type says what the content is.
 */
public class ResponseModel {

    public enum Type {
        TEXT, URL
    }

    private final String type;

    private final Object content;

    private ResponseModel(Type type, Object content) {
        this.type = type.toString();
        this.content = content;
    }

    public static ResponseModel createUrlResponse(UrlModel urlModel) {
        return new ResponseModel(Type.URL, urlModel);
    }

    public String getType() {
        return type;
    }

    public Object getContent() {
        return content;
    }
}
