/*
 * Input of an api2.0 proxy call to a microservice: cloudId, appId, serviceName and methodName name
 * the target, and params carries its arguments. A plain mutable bean with no checks, so any field
 * may be null until set.
 */
package kd.ai.cbp.entity;

import java.util.Map;

/**
 * api2.0代理调用苍穹微服务的入参
 */
public class ApiRequest {

    private String cloudId;

    private String appId;

    private String serviceName;

    private String methodName;

    /**
     * Stored as given, not copied, so later changes to the caller's map show through.
     */
    private Map<String, Object> params;

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
