/*
 * Bean built with both values at once in the constructor and changeable later through setters.
 * ApnMessageAdapter reads name and time to fill a row.
 */
package com.selsavex.mobileexpress.net.bean;

/**
 * One row of the notification hours: its label and the hour shown, e.g. "9:00".
 */
public class APNTimeBean {
	private String name;
	private String time;

	public APNTimeBean(String name, String time) {
		this.name = name;
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
