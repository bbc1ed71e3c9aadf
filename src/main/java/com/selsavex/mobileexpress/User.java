/*
 * Keeps one user id for the whole process in a static field, 0 until set.
 */
package com.selsavex.mobileexpress;

/**
 * The logged-in user, set by a successful login.
 */
public class User {
	private static int userId;

	public static int getUserId() {
		return userId;
	}

	public static void setUserId(int userId) {
		User.userId = userId;
	}
}
