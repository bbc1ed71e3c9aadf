/*
 * Carries expressnum and expressnumdetail lists together with a modifyTime and an int result, and
 * is both the payload and the reply type of UpdateKuaiDiRequest.
 */
package com.selsavex.mobileexpress.net.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class UpdateKuaiDiBean {
	private long modifyTime;
	private int result;
	@Expose
	private List<KuaiDiDetailBean> expressnumdetail;
	@Expose
	private List<KuaiDiNumBean> expressnum;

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

	public List<KuaiDiNumBean> getExpressnum() {
		return expressnum;
	}

	public void setExpressnum(List<KuaiDiNumBean> expressnum) {
		this.expressnum = expressnum;
	}

}
