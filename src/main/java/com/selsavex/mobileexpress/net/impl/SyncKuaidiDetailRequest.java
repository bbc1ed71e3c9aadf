/*
 * Sends a SyncKuaiDiDetailBean to the ControllerURLUtil.SyncKuaiDiDetail address through its own
 * HttpConnection and returns the reply cast to the same type. The bean is kept by reference from
 * construction until connection() runs, so edits the caller makes in between are present when it
 * is passed on.
 */
package com.selsavex.mobileexpress.net.impl;

import android.content.Context;

import com.selsavex.mobileexpress.net.ABRequest;
import com.selsavex.mobileexpress.net.ControllerURLUtil;
import com.selsavex.mobileexpress.net.HttpConnection;
import com.selsavex.mobileexpress.net.IRespose;
import com.selsavex.mobileexpress.net.bean.SyncKuaiDiDetailBean;

public class SyncKuaidiDetailRequest extends ABRequest<SyncKuaiDiDetailBean> {

    private HttpConnection conn;
    private Context context;
    private SyncKuaiDiDetailBean syncKuaiDiDetailBean;

    public SyncKuaidiDetailRequest(Context context, IRespose<SyncKuaiDiDetailBean> respose, int id,
                                   Boolean isInMainThread, SyncKuaiDiDetailBean syncKuaiDiDetailBean) {
        super(context, respose, id, isInMainThread);
        this.syncKuaiDiDetailBean = syncKuaiDiDetailBean;
        this.context = context;
        conn = new HttpConnection();
    }

    @Override
    protected SyncKuaiDiDetailBean connection() throws Exception {
        // If the connection returns an object of another type, this cast throws
        // ClassCastException.
        return (SyncKuaiDiDetailBean) conn.connection(ControllerURLUtil.SyncKuaiDiDetail,
                syncKuaiDiDetailBean, context);
    }
}
