/*
 * Sends a LoginBean to the ControllerURLUtil.Login address through HttpConnection and returns the
 * reply cast to LoginBean. ABRequest receives the context, callback, id and thread flag, and this
 * class supplies only the connection() step.
 */
package com.selsavex.mobileexpress.net.impl;

import android.content.Context;

import com.selsavex.mobileexpress.net.ABRequest;
import com.selsavex.mobileexpress.net.ControllerURLUtil;
import com.selsavex.mobileexpress.net.HttpConnection;
import com.selsavex.mobileexpress.net.IRespose;
import com.selsavex.mobileexpress.net.bean.LoginBean;

public class LoginRequest extends ABRequest<LoginBean> {

    /**
     * Each request builds its own HttpConnection, so two instances never share a connection
     * object.
     */
    private HttpConnection conn;
    private Context context;
    private LoginBean loginBean;

    public LoginRequest(Context context, IRespose<LoginBean> respose, int id,
                        Boolean isInMainThread, LoginBean loginBean) {
        super(context, respose, id, isInMainThread);
        this.context = context;
        this.loginBean = loginBean;
        conn = new HttpConnection();
    }

    @Override
    protected LoginBean connection() throws Exception {
        // If the connection returns an object of another type, this cast throws
        // ClassCastException.
        return (LoginBean) conn.connection(ControllerURLUtil.Login,
                loginBean, context);
    }

}
