/*
 * Outer reply of the courier service. Check resultCode before reading resultMsg, which holds the
 * courier list.
 */
package com.selsavex.mobileexpress.net.bean;

/**
 * The courier service's reply: a result code (1 is success) and the couriers found.
 */
public class QueryKuaiDiYuanBean {
	/**
	 * 0 until set, which is not the success value.
	 */
	private int resultCode;
	private KuaiDiYuanResultBean resultMsg;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public KuaiDiYuanResultBean getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(KuaiDiYuanResultBean resultMsg) {
		this.resultMsg = resultMsg;
	}
}
