/*
 * Serves both directions of a login. userName and password are filled before sending, and
 * HttpConnection reads the reply into this same class, filling result and userId.
 */
package com.selsavex.mobileexpress.net.bean;

public class LoginBean {
	private String userName;
	private String password;
	private int result;
	private int userId;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
