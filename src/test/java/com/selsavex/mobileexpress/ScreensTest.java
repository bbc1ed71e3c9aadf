package com.selsavex.mobileexpress;

import static org.junit.Assert.assertNotNull;

import com.selsavex.mobileexpress.activity.LoginActivity;
import com.selsavex.mobileexpress.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Test
	public void loginOpens() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull(a.findViewById(R.id.btn_login));
	}

	@Test
	public void homeOpens() {
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertNotNull(a.findViewById(R.id.rg_tabs));
	}
}
