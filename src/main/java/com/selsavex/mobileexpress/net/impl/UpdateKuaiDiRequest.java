/*
 * Sends an UpdateKuaiDiBean, with its expressnum and expressnumdetail lists, to the
 * ControllerURLUtil.UpdateKuaiDi address and returns the reply as an UpdateKuaiDiBean.
 */
package com.selsavex.mobileexpress.net.impl;

import android.content.Context;

import com.selsavex.mobileexpress.net.ABRequest;
import com.selsavex.mobileexpress.net.ControllerURLUtil;
import com.selsavex.mobileexpress.net.HttpConnection;
import com.selsavex.mobileexpress.net.IRespose;
import com.selsavex.mobileexpress.net.bean.UpdateKuaiDiBean;

public class UpdateKuaiDiRequest extends ABRequest<UpdateKuaiDiBean> {

	private HttpConnection conn;
	private Context context;
	private UpdateKuaiDiBean updateKuaiDiBean;

	public UpdateKuaiDiRequest(Context context,
			IRespose<UpdateKuaiDiBean> respose, int id,
			Boolean isInMainThread,UpdateKuaiDiBean updateKuaiDiBean) {
		super(context, respose, id, isInMainThread);
		conn = new HttpConnection();
		this.context = context;
		// The bean is kept by reference, so edits the caller makes before connection() runs are
		// present in the call.
		this.updateKuaiDiBean = updateKuaiDiBean;
	}

	@Override
	protected UpdateKuaiDiBean connection() throws Exception {
		// If the connection returns an object of another type, this cast throws
		// ClassCastException.
		return (UpdateKuaiDiBean) conn.connection(
				ControllerURLUtil.UpdateKuaiDi, updateKuaiDiBean, context);
	}

}
