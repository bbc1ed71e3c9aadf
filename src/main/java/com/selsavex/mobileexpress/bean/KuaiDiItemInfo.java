/*
 * Mutable bean whose private fields each have a getter and setter. Nothing is checked or derived
 * here, so every value is whatever the caller last set.
 */
package com.selsavex.mobileexpress.bean;

/**
 * One row of the My list: a saved number with its company name and newest status.
 */
public class KuaiDiItemInfo {
	private String kuaidiCompany;
	/**
	 * 0 until set, since a new object gets the Java default.
	 */
	private int kuaidiId;
	private String kuaidiNote;
	private String kuaidiNum;
	/**
	 * Only the picture's name is kept, not any image data.
	 */
	private String picName;
	private String kuaidiTime;
	/**
	 * Status kept as text, separate from the boolean finish. Nothing here keeps the two in step.
	 */
	private String kuaidiState;
	/**
	 * false by default, so a new row counts as unfinished until setFinish(true) is called.
	 */
	private boolean finish;

	public String getKuaidiCompany() {
		return kuaidiCompany;
	}

	public void setKuaidiCompany(String kuaidiCompany) {
		this.kuaidiCompany = kuaidiCompany;
	}

	public int getKuaidiId() {
		return kuaidiId;
	}

	public void setKuaidiId(int kuaidiId) {
		this.kuaidiId = kuaidiId;
	}

	public String getKuaidiNote() {
		return kuaidiNote;
	}

	public void setKuaidiNote(String kuaidiNote) {
		this.kuaidiNote = kuaidiNote;
	}

	public String getKuaidiNum() {
		return kuaidiNum;
	}

	public void setKuaidiNum(String kuaidiNum) {
		this.kuaidiNum = kuaidiNum;
	}

	public String getPicName() {
		return picName;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public String getKuaidiTime() {
		return kuaidiTime;
	}

	public void setKuaidiTime(String kuaidiTime) {
		this.kuaidiTime = kuaidiTime;
	}

	public String getKuaidiState() {
		return kuaidiState;
	}

	public void setKuaidiState(String kuaidiState) {
		this.kuaidiState = kuaidiState;
	}

	public boolean isFinish() {
		return finish;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}
}
