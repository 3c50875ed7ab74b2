/*
 * Reply of the platform's oauth/auth call: an int code, 0 when unset, and the issued token string.
 */
package kd.ai.cbp.entity.oauth;

/**
 * 对话平台 oauth/auth 的返回结果
 */
public class OauthRs {

    private int code;

    private String token;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
