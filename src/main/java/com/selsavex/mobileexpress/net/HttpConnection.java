/*
 * Opens an HttpURLConnection for a URL, picks GET or a JSON POST from the type of param, and
 * parses a 200 reply with Gson into the chosen class. The cookie is static, so all HttpConnection
 * instances share one session, and each later Set-Cookie replaces it.
 */
package com.selsavex.mobileexpress.net;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * JSON over HTTP. A bean is POSTed as JSON and the reply is read into the bean's class; a Class
 * param sends no body and the reply is read into that class. The session cookie that the server
 * sets (on login) is kept and sent with every later request.
 */
public class HttpConnection {
	private static String cookie;
	private static final Gson gson = new Gson();

	public Object connection(String url, Object param, Context context) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 10 s to connect and 15 s per read. Going past either throws, and the call ends
		// with that exception.
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(15 * 1000);
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		Class<?> cls;
		// A Class means a GET with no body. Any other object is both the body and, through
		// getClass, the reply type: for example, a LoginBean goes out and a LoginBean comes back.
		if (param instanceof Class) {
			cls = (Class<?>) param;
			conn.setRequestMethod("GET");
		} else {
			cls = param.getClass();
			// Encoded before the output stream is opened, so a Gson failure throws before any
			// bytes are written.
			byte[] body = gson.toJson(param).getBytes("UTF-8");
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		int code = conn.getResponseCode();
		// Any code other than 200, including other 2xx codes, becomes an IOException naming the
		// code and URL.
		if (code != 200) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " from " + url);
		}
		String setCookie = conn.getHeaderField("Set-Cookie");
		if (setCookie != null) {
			// Only the name=value part before the first ';' is kept, which drops attributes such
			// as Path.
			cookie = setCookie.split(";")[0];
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		conn.disconnect();
		// The body is decoded as UTF-8, whatever charset the server names.
		return gson.fromJson(buf.toString("UTF-8"), cls);
	}
}
