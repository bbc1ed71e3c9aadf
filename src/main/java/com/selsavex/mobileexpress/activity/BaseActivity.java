/*
 * Base screen whose lifecycle callbacks each report to ActivityControlTool, with ToastShow set up
 * from the activity when it is created.
 */
package com.selsavex.mobileexpress.activity;

import android.app.Activity;
import android.os.Bundle;

import com.selsavex.mobileexpress.view.ToastShow;

/**
 * Reports each screen's life to ActivityControlTool, as HomeActivity does by hand, and makes
 * toasts work from the first screen on.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first, so the later onResume and onStop reports come after the add.
		ActivityControlTool.add(this);
		ToastShow.INIT(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityControlTool.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityControlTool.onStop(this);
	}

	@Override
	protected void onDestroy() {
		// Both calls run before super.onDestroy, while the activity has not yet been torn down by
		// the framework.
		ActivityControlTool.onDestory(this);
		ActivityControlTool.remove(this);
		super.onDestroy();
	}
}
