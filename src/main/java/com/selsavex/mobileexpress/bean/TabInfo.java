/*
 * Pairs a fragment class with its argument Bundle. Both are fixed in the constructor, and neither
 * field has a setter.
 */
package com.selsavex.mobileexpress.bean;

import android.os.Bundle;

/**
 * A tab page: the fragment class to build and its arguments.
 */
public class TabInfo {
	private Class<?> cls_;
	private Bundle args_;

	public TabInfo(Class<?> cls_, Bundle args_) {
		this.cls_ = cls_;
		this.args_ = args_;
	}

	public Class<?> getCls_() {
		return cls_;
	}

	public Bundle getArgs_() {
		return args_;
	}
}
