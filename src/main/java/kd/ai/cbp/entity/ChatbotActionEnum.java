/*
 * Names the actions the chatbot front end can request and resolves an incoming event name to one
 * of them.
 */
package kd.ai.cbp.entity;

/**
 * 前端操作类型
 */
public enum ChatbotActionEnum {
	/**
	 * 新对话
	 */
	NewChatbotSession,
	/**
	 * 显示搜索结果的界面
	 */
	ShowSearchResultForm,
	/**
	 * 标记是否使用新版本对话机器人
	 */
	isNewPortal,
	/**
	 * 显示详情
	 */
	ShowBillForm;

	/**
	 * Compares names ignoring case, so "showbillform" gives ShowBillForm; a null or unknown name
	 * matches nothing and returns null.
	 */
	public static ChatbotActionEnum fromName(String name) {
		for (ChatbotActionEnum e : values()) {
			if (e.name().equalsIgnoreCase(name)) {
				return e;
			}
		}
		return null;
	}
}
