/*
 * Robolectric smoke tests that the screens can be built: the login screen with its inputs, the
 * home screen with its four tabs and the My list first, and every activity in the manifest. Each
 * test starts from AppTestSupport.freshApp(), and Robolectric's setup() makes any exception in a
 * lifecycle step fail the test.
 */
package com.selsavex.mobileexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.RadioGroup;

import com.selsavex.mobileexpress.activity.LoginActivity;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNum;
import com.selsavex.mobileexpress.home.HomeActivity;
import com.selsavex.mobileexpress.my.MyMainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
	}

	@Test
	public void loginOpensWithItsFields() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Only presence is checked; a missing id makes findViewById return null.
		for (int id : new int[] { R.id.et_login_username, R.id.et_login_password, R.id.ch_autoLogin, R.id.btn_login }) {
			assertNotNull(a.findViewById(id));
		}
	}

	@Test
	public void homeOpensWithFourTabsAndTheMyList() {
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(4, ((RadioGroup) a.findViewById(R.id.rg_tabs)).getChildCount());
		// The first tab shown is MyMainFragment, and its list is already in the view tree.
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof MyMainFragment);
		assertNotNull(a.findViewById(R.id.lv_allMyKuaiDi));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void everyActivityOfTheManifestOpens() throws Exception {
		// GET_ACTIVITIES fills activities from the app's manifest, so the loop covers every
		// declared screen.
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// The fixed count of 8 makes adding or removing an activity fail here until the number is
		// changed.
		assertEquals(8, activities.length);
		// Every activity gets the same tracking number under the kuaidi extra, for screens that
		// read one.
		Tb_ExpressNum number = new Tb_ExpressNum();
		number.setExpressNum("SF100200300");
		for (ActivityInfo info : activities) {
			Intent intent = new Intent().putExtra("kuaidi", number);
			// The manifest name is a full class name; the unchecked cast to an Activity class is
			// why the method suppresses that warning.
			Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name), intent).setup().get();
			// The activity name is the failure message, so a failing screen is named.
			assertNotNull(info.name, a.getWindow().getDecorView());
		}
	}
}
