/*
 * Payload for the ShowBillForm action that names the app, the form id and the primary key of the
 * bill to open; toString gives its JSON form.
 */
package kd.ai.cbp.entity;

import kd.bos.dataentity.serialization.SerializationUtils;

/**
 * 显示单据操作(ShowBillForm)参数载荷
 */
public class ShowBillFormData {

	private String appId;

	private String billFormId;

	/**
	 * Typed as Object, so a key of any type is accepted and is serialized as whatever value was
	 * set.
	 */
	private Object billPkId;

	public ShowBillFormData() {
	}

	/**
	 * Fills all three fields at once; the no-argument constructor leaves them null for filling
	 * through the setters.
	 */
	public ShowBillFormData(String appId, String billFormId, Object billPkId) {
		this.appId = appId;
		this.billFormId = billFormId;
		this.billPkId = billPkId;
	}

	@Override
	public String toString() {
		return SerializationUtils.toJsonString(this);
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getBillFormId() {
		return billFormId;
	}

	public void setBillFormId(String billFormId) {
		this.billFormId = billFormId;
	}

	public Object getBillPkId() {
		return billPkId;
	}

	public void setBillPkId(Object billPkId) {
		this.billPkId = billPkId;
	}

}
