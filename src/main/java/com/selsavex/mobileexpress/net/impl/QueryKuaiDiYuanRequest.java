/*
 * Builds a courier query address from a region array when it is constructed. When connection()
 * runs, it fetches that address through HttpConnection with the caller's class and casts the
 * result to QueryKuaiDiYuanBean.
 */
package com.selsavex.mobileexpress.net.impl;

import android.content.Context;

import com.selsavex.mobileexpress.net.ABRequest;
import com.selsavex.mobileexpress.net.HttpConnection;
import com.selsavex.mobileexpress.net.IRespose;
import com.selsavex.mobileexpress.net.bean.QueryKuaiDiYuanBean;

public class QueryKuaiDiYuanRequest extends ABRequest<QueryKuaiDiYuanBean> {

	private HttpConnection conn;
	private Context context;
	private Class<?> cls;
	private String url;

	public QueryKuaiDiYuanRequest(Context context,
			IRespose<QueryKuaiDiYuanBean> respose, int id,
			Boolean isInMainThread, String[] region, Class<?> cls) {
		super(context, respose, id, isInMainThread);
		this.context = context;
		conn = new HttpConnection();
		this.cls = cls;
		// region needs at least four entries or this throws ArrayIndexOutOfBoundsException.
		// Entries 0 and 1 fill city and district, and entries 2 and 3 are joined by %2C, an
		// encoded comma. No value is encoded further.
		url = "http://www.51fakuaidi.com/app/courier.php?action=list&city=" + region[0] + "&district="
				+ region[1] + "&from=android&map=" + region[2] + "%2C"
				+ region[3];
	}

	@Override
	protected QueryKuaiDiYuanBean connection() throws Exception {
		return (QueryKuaiDiYuanBean) conn.connection(url, cls, context);
	}

}
