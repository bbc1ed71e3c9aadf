/*
 * Bean for syncing saved numbers with the server. It carries a user id, a modification time, a
 * result code and a list of KuaiDiNumBean.
 */
package com.selsavex.mobileexpress.net.bean;

import java.util.List;

public class SyncKuaiDiBean {
	private int userId;
	private long modifyTime;
	private int result;
	/**
	 * When HttpConnection sends this bean, Gson uses the field name as the JSON key, so renaming
	 * it changes what goes over the wire.
	 */
	private List<KuaiDiNumBean> expressnum;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public List<KuaiDiNumBean> getExpressnum() {
		return expressnum;
	}

	public void setExpressnum(List<KuaiDiNumBean> expressnum) {
		this.expressnum = expressnum;
	}
}
