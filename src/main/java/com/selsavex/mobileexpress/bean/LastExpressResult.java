/*
 * Bean for the parcel inside a query reply. It pairs the parcel's code, number and state, all as
 * strings, with its list of ExpressItemData events.
 */
package com.selsavex.mobileexpress.bean;

import java.util.List;

/**
 * A parcel found by number: company code, number, state ("3" is signed for) and its events.
 */
public class LastExpressResult {
	private String com;
	private String nu;
	/**
	 * Kept as a String, so a state check compares text, not a number.
	 */
	private String state;
	/**
	 * The list is stored and returned as the same reference. It is null until set.
	 */
	private List<ExpressItemData> data;

	public String getCom() {
		return com;
	}

	public void setCom(String com) {
		this.com = com;
	}

	public String getNu() {
		return nu;
	}

	public void setNu(String nu) {
		this.nu = nu;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<ExpressItemData> getData() {
		return data;
	}

	public void setData(List<ExpressItemData> data) {
		this.data = data;
	}
}
