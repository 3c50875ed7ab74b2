/*
 * cbp error codes, each holding the fixed message that CbpException places at the start of its
 * text.
 */
package kd.ai.cbp.exception;

/**
 * cbp错误码
 */
public enum CbpCode {

    ERR("系统错误"),

    PARAM_EMPTY("参数为空"),

    REQUEST_FAIL("请求对话平台失败"),

    THIRD_ITEM_EXIST("第三方应用已存在");

    private final String msg;

    CbpCode(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
