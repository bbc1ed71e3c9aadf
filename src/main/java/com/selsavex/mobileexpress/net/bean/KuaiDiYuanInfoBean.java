/*
 * Plain bean for one courier. Every field starts at its Java default until set.
 */
package com.selsavex.mobileexpress.net.bean;

/**
 * One courier of the courier service's list.
 */
public class KuaiDiYuanInfoBean {
	private String name;
	private String mobile;
	private String agent;
	/**
	 * Distance is kept as text, exactly as set, so sorting by it needs parsing first.
	 */
	private String distance;
	/**
	 * An int flag, 0 until set.
	 */
	private int inPolygon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getInPolygon() {
		return inPolygon;
	}

	public void setInPolygon(int inPolygon) {
		this.inPolygon = inPolygon;
	}
}
