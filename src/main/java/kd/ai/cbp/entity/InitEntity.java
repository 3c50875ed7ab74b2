/*
 * Plain data holder for one saved initialization record. It holds the dialogue platform app
 * credentials, the robot id and name, the account id, the process engine app id with its password
 * and password key, and the save time as both a raw and a formatted string. It has no logic: every
 * field is a String with a matching getter and setter, so callers fill it either through the
 * six-argument constructor or field by field.
 */
package kd.ai.cbp.entity;

public class InitEntity {
    /**
     * 对话平台返回的app_id
     */
    private String appId;
    /**
     * Credential paired with appId for the dialogue platform.
     */
    private String appSecret;

    /**
     * Robot identifier kept as a String, while InitResultData holds robotId as a long, so copying
     * between the two needs a conversion.
     */
    private String robotId;
    /**
     * 对话平台发布后获取的机器人名称
     */
    private String robotName;

    /**
     * Account the record belongs to; the six-argument constructor sets it together with the
     * platform fields.
     */
    private String accountId;
    /**
     * 流程引擎APP id
     */
    private String thirdAppId;

    /**
     * 流程引擎密码
     */
    private String thirdPwd;

    /**
     * 流程引擎密码密钥
     */
    private String thirdPwdSecret;

    /**
     * 数据保存时间
     */
    private String createTime;

    /**
     * Display form of createTime; nothing in this class derives one from the other, so each must
     * be set on its own.
     */
    private String formatedCreateTime;




    public InitEntity() {
    }

    /**
     * Sets six fields only; thirdPwd, thirdPwdSecret, createTime and formatedCreateTime stay null
     * until their setters run.
     */
    public InitEntity(String appId, String appSecret, String robotId, String robotName, String accountId, String thirdAppId) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.robotId = robotId;
        this.robotName = robotName;
        this.accountId = accountId;
        this.thirdAppId = thirdAppId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getRobotId() {
        return robotId;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public String getThirdPwd() {
        return thirdPwd;
    }

    public void setThirdPwd(String thirdPwd) {
        this.thirdPwd = thirdPwd;
    }

    public String getThirdPwdSecret() {
        return thirdPwdSecret;
    }

    public void setThirdPwdSecret(String thirdPwdSecret) {
        this.thirdPwdSecret = thirdPwdSecret;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFormatedCreateTime() {
        return formatedCreateTime;
    }

    public void setFormatedCreateTime(String formatedCreateTime) {
        this.formatedCreateTime = formatedCreateTime;
    }
}
