/*
 * Plain bean for one tracking event. Its three String fields are reached only through their
 * getters and setters.
 */
package com.selsavex.mobileexpress.bean;

/**
 * One event of a parcel: its text, time and status label (e.g. "在途").
 */
public class ExpressItemData {
	/**
	 * A String, unrelated to android.content.Context despite the name.
	 */
	private String context;
	private String time;
	private String status;

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
