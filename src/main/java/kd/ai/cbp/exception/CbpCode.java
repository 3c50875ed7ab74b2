package kd.ai.cbp.exception;

/**
 * cbp错误码
 */
public enum CbpCode {

    ERR(1, "系统错误"),

    PARAM_EMPTY(2, "参数为空"),

    REQUEST_FAIL(3, "请求对话平台失败"),

    THIRD_ITEM_EXIST(4, "第三方应用已存在");

    private final int code;

    private final String msg;

    CbpCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
