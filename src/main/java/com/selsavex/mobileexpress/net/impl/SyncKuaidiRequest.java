/*
 * Works like SyncKuaidiDetailRequest, but sends a SyncKuaiDiBean to the
 * ControllerURLUtil.SyncKuaiDi address and returns the reply as that type.
 */
package com.selsavex.mobileexpress.net.impl;

import android.content.Context;

import com.selsavex.mobileexpress.net.ABRequest;
import com.selsavex.mobileexpress.net.ControllerURLUtil;
import com.selsavex.mobileexpress.net.HttpConnection;
import com.selsavex.mobileexpress.net.IRespose;
import com.selsavex.mobileexpress.net.bean.SyncKuaiDiBean;

public class SyncKuaidiRequest extends ABRequest<SyncKuaiDiBean> {

    private HttpConnection conn;
    /**
     * Context goes to super and is also kept here, because connection() passes it to
     * HttpConnection.
     */
    private Context context;
    private SyncKuaiDiBean syncKuaiDiBean;

    public SyncKuaidiRequest(Context context, IRespose<SyncKuaiDiBean> respose, int id,
                             Boolean isInMainThread, SyncKuaiDiBean syncKuaiDiBean) {
        super(context, respose, id, isInMainThread);
        this.syncKuaiDiBean = syncKuaiDiBean;
        this.context = context;
        conn = new HttpConnection();
    }

    @Override
    protected SyncKuaiDiBean connection() throws Exception {
        // If the reply is any other type, this cast throws ClassCastException.
        return (SyncKuaiDiBean) conn.connection(ControllerURLUtil.SyncKuaiDi,
                syncKuaiDiBean, context);
    }
}
