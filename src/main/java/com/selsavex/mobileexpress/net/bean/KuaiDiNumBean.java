/*
 * Extends the Tb_ExpressNum row with an @Expose syncType int, which stays 0 until it is set.
 */
package com.selsavex.mobileexpress.net.bean;

import com.selsavex.mobileexpress.db.table.Tb_ExpressNum;
import com.google.gson.annotations.Expose;

public class KuaiDiNumBean extends Tb_ExpressNum {
	@Expose
	private int syncType;

	public int getSyncType() {
		return syncType;
	}

	public void setSyncType(int syncType) {
		this.syncType = syncType;
	}
}
