/*
 * Holds a reply's courier list. The list is null until set, not empty.
 */
package com.selsavex.mobileexpress.net.bean;

import java.util.List;

public class KuaiDiYuanResultBean {
	private List<KuaiDiYuanInfoBean> courier;

	public List<KuaiDiYuanInfoBean> getCourier() {
		return courier;
	}

	public void setCourier(List<KuaiDiYuanInfoBean> courier) {
		this.courier = courier;
	}
}
