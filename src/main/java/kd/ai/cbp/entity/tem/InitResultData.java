/*
 * Data part of the initialization result, read through InitResult.getData. It carries the tenant
 * and robot names, the numeric robot id, the app credentials, a clients string and lists of
 * SkillGuide entries grouped under string keys, with no logic beyond getters and setters.
 */
package kd.ai.cbp.entity.tem;

import java.util.List;
import java.util.Map;

import kd.ai.cbp.entity.SkillGuide;

public class InitResultData {
    private String tenantName;



    private String robotName;

    /**
     * Primitive long, so it reads 0 rather than null when never set; InitEntity keeps robotId as a
     * String.
     */
    private long robotId;

    private String appId;

    private String appSecret;

    private String  clients;

    /**
     * Null until set; the getter returns the stored map itself, so changes made through it show up
     * here.
     */
    private Map<String, List<SkillGuide>> skillsInfo;


    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public long getRobotId() {
        return robotId;
    }

    public void setRobotId(long robotId) {
        this.robotId = robotId;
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

    public String getClients() {
        return clients;
    }

    public void setClients(String clients) {
        this.clients = clients;
    }

    public Map<String, List<SkillGuide>> getSkillsInfo() {
        return skillsInfo;
    }

    public void setSkillsInfo(Map<String, List<SkillGuide>> skillsInfo) {
        this.skillsInfo = skillsInfo;
    }
}
