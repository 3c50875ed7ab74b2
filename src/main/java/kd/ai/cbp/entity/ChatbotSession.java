/*
 * Holds the payload for the NewChatbotSession action: the session id, service host, app id,
 * welcome text and a new-portal flag. toString serializes the whole object to JSON, so the payload
 * can be passed on as a string.
 */
package kd.ai.cbp.entity;

import kd.bos.dataentity.serialization.SerializationUtils;

/**
 * 新对话操作(NewChatbotSession)参数载荷
 */
public class ChatbotSession {

	/**
	 * 对话机器人对话标识
	 */
	private String sessionId;
	/**
	 * 对话机器人服务主机
	 */
	private String serverHost;
	/**
	 * 对话机器人应用程序标识
	 */
	private String appId;
	/**
	 * 友好语
	 */
	private String welcome;

	/**
	 * 是否标记使用了新门户
	 */
	boolean isNewPortal = false;

	/**
	 * Sets only the portal flag; the four string fields stay null until their setters run.
	 */
	public ChatbotSession(boolean isNewPortal) {
		this.isNewPortal = isNewPortal;
	}

	public ChatbotSession() {
	}

	/**
	 * Returns JSON rather than a debug string, so any code that concatenates or logs this object
	 * gets the serialized payload.
	 */
	@Override
	public String toString() {
		return SerializationUtils.toJsonString(this);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getServerHost() {
		return serverHost;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getWelcome() {
		return welcome;
	}

	public void setWelcome(String welcome) {
		this.welcome = welcome;
	}

	public boolean isNewPortal() {
		return isNewPortal;
	}

	public void setNewPortal(boolean newPortal) {
		isNewPortal = newPortal;
	}
}
