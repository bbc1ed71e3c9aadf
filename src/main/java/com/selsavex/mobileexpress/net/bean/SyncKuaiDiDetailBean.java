/*
 * Same shape as SyncKuaiDiBean, but its list holds KuaiDiDetailBean entries under
 * expressnumdetail.
 */
package com.selsavex.mobileexpress.net.bean;

import java.util.List;

public class SyncKuaiDiDetailBean {
	private int userId;
	private long modifyTime;
	private int result;
	/**
	 * Gson uses this field name as the JSON key when writing or reading the bean. Renaming it
	 * breaks the match with the server's data.
	 */
	private List<KuaiDiDetailBean> expressnumdetail;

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

	public List<KuaiDiDetailBean> getExpressnumdetail() {
		return expressnumdetail;
	}

	public void setExpressnumdetail(List<KuaiDiDetailBean> expressnumdetail) {
		this.expressnumdetail = expressnumdetail;
	}
}
