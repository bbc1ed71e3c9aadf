/*
 * Extends the Tb_ExpressNumDetail row with an @Expose syncType int, so one object serves as both a
 * table row and a sync list item.
 */
package com.selsavex.mobileexpress.net.bean;

import com.selsavex.mobileexpress.db.table.Tb_ExpressNumDetail;
import com.google.gson.annotations.Expose;

public class KuaiDiDetailBean extends Tb_ExpressNumDetail {
	@Expose
	private int syncType;

	public int getSyncType() {
		return syncType;
	}

	public void setSyncType(int syncType) {
		this.syncType = syncType;
	}
}
