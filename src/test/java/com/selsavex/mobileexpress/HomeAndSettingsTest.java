/*
 * Checks the home screen's tabs, its back-key exit dialog and the settings tab against a freshly
 * built HomeActivity. The controller is kept so tests can recreate, pause and resume that same
 * activity. tab() clicks a tab's radio button and runs the main looper so the fragment swap has
 * happened before the fragment is read back. Settings tests read each click's effect from
 * SharedPreferences and the summary views, and the hours test finally runs the checking service to
 * show that the hours gate it.
 */
package com.selsavex.mobileexpress;

import static com.selsavex.mobileexpress.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsavex.mobileexpress.db.dao.ExpressNumDao;
import com.selsavex.mobileexpress.db.dao.ExpressNumDetailDao;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNum;
import com.selsavex.mobileexpress.home.HomeActivity;
import com.selsavex.mobileexpress.my.MyMainFragment;
import com.selsavex.mobileexpress.net.poll.GetExpressService;
import com.selsavex.mobileexpress.querycompany.QueryCompanyAct;
import com.selsavex.mobileexpress.querycouriers.QueryCouriersAct;
import com.selsavex.mobileexpress.settings.APNMessageAct;
import com.selsavex.mobileexpress.settings.MessageNotificationAct;
import com.selsavex.mobileexpress.settings.SettingsAct;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeAndSettingsTest {
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
	}

	/**
	 * Returns whatever fragment now fills tab_content; idle() is needed because the swap is
	 * committed later on the looper.
	 */
	private Object tab(int id) {
		home.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home.getSupportFragmentManager().findFragmentById(R.id.tab_content);
	}

	private int topRightIcon() {
		// Identifies the icon by the drawable resource it was created from.
		return shadowOf(((ImageView) home.findViewById(R.id.iv_help)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tabsSwapFragmentsAndTheTopRightButton() {
		assertTrue(tab(R.id.rb_tab_Express) instanceof QueryCouriersAct);
		assertEquals(R.drawable.default_taketaxi_refresh_normal, topRightIcon());
		assertTrue(tab(R.id.rb_tab_Inquiry) instanceof QueryCompanyAct);
		assertTrue(tab(R.id.rb_tab_more) instanceof SettingsAct);
		// The settings tab hides the top-right button entirely.
		assertEquals(View.GONE, home.findViewById(R.id.iv_help).getVisibility());
		assertTrue(tab(R.id.rb_tab_my) instanceof MyMainFragment);
		assertEquals(R.drawable.ic_menu_add_normal, topRightIcon());
		// On the My tab, the button opens the add-number screen.
		home.findViewById(R.id.iv_help).performClick();
		assertEquals("com.selsavex.mobileexpress.my.AddKuaiDiActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recreatedHomeShowsOneFragmentInItsTab() {
		controller.recreate();
		// One child means the restored fragment was not added a second time.
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.tab_content)).getChildCount());
	}

	@Test
	public void withoutAStoreTheRateButtonsLeaveTheAppRunning() {
		// With checkActivities on, starting an intent that no activity handles throws, as on a
		// device without a store app.
		shadowOf(home.getApplication()).checkActivities(true);
		tab(R.id.rb_tab_more);
		// Clicks the rate row first, then the exit dialog's rate button; both paths must get past
		// the missing store.
		home.findViewById(R.id.rl_dianzhan).performClick();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Passes only if the thrown exception is handled inside the app and the activity keeps
		// running.
		assertFalse(home.isFinishing());
	}

	@Test
	public void backOpensTheExitDialogWhoseRateButtonOpensTheMarket() {
		// Back shows a dialog instead of finishing the activity.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertFalse(home.isFinishing());
		exit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The neutral button sends a view intent for the app's store page.
		assertEquals("market://details?id=com.selsavex.mobileexpress", market.getDataString());
	}

	@Test
	public void updateFrequencyIsSavedAndShown() {
		tab(R.id.rb_tab_more);
		home.findViewById(R.id.rl_updateFrequency).performClick();
		// Index 2, the third item, is expected to store 3 under "update" and show it in the
		// summary.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(3, home.getSharedPreferences("notificationTime", Context.MODE_PRIVATE).getInt("update", 1));
		assertEquals("3小时", ((TextView) home.findViewById(R.id.tv_updateFrequency)).getText());
		assertEquals("V 1.0", ((TextView) home.findViewById(R.id.tv_update)).getText());
	}

	@Test
	public void checkForUpdateShowsTheServiceAnswer() {
		tab(R.id.rb_tab_more);
		home.findViewById(R.id.rl_update).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void soundSwitchIsSavedAndTheSummaryFollows() {
		tab(R.id.rb_tab_more);
		// With the default preferences, the summary names both sound and vibration.
		assertEquals("声音|震动", ((TextView) home.findViewById(R.id.tv_notification)).getText());
		home.findViewById(R.id.rl_notification).performClick();
		MessageNotificationAct switches = Robolectric
				.buildActivity(MessageNotificationAct.class, shadowOf(home).getNextStartedActivity()).setup().get();
		View sound = switches.findViewById(R.id.sv_msgNotification_sound);
		((android.view.ViewGroup) sound).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.getSharedPreferences("default", Context.MODE_PRIVATE).getBoolean("defaultSound", true));
		// The summary is read again on resume, so pause and resume come before it shows vibration
		// only.
		controller.pause().resume();
		assertEquals("震动", ((TextView) home.findViewById(R.id.tv_notification)).getText());
	}

	@Test
	public void notificationHoursAreSavedShownAndUsedByTheChecking() throws Exception {
		Tb_ExpressNum number = new Tb_ExpressNum();
		number.setCom("zhongtong");
		number.setExpressNum("ZT556677889");
		ExpressNumDao.newInstance(home).insert(number);
		// Hour of day in GMT+08:00. Setting both rows to the next hour (14 gives 15, 23 gives 0)
		// puts the present hour outside the window.
		int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00")).get(Calendar.HOUR_OF_DAY);
		APNMessageAct apn = Robolectric.buildActivity(APNMessageAct.class).setup().get();
		ListView rows = (ListView) apn.findViewById(R.id.lv_apnmessage);
		// Each row opens a dialog whose view is an EditText, confirmed with the positive button;
		// row 1 is done before row 0.
		for (int row = 1; row >= 0; row--) {
			rows.performItemClick(null, row, row);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(String.valueOf((hour + 1) % 24));
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals((hour + 1) % 24, apn.getSharedPreferences("notificationTime", Context.MODE_PRIVATE).getInt("starttime", 9));
		// Row 1 shows the stored hour with ":00" appended.
		assertEquals((hour + 1) % 24 + ":00", ((TextView) rows.getAdapter().getView(1, null, rows)
				.findViewById(R.id.tv_apnmsg_time)).getText());
		// The service the app queued is run by hand, since Robolectric only records startService.
		Intent started = shadowOf(home.getApplication()).getNextStartedService();
		Robolectric.buildService(GetExpressService.class, started).create().startCommand(0, 1);
		// The service works on its own thread, so the test waits in real time; with the hour
		// outside the window, no event may be stored.
		Thread.sleep(1500);
		assertTrue(ExpressNumDetailDao.newInstance(home).getAllExpressNumDetailByExpressNumId(number.getExpressNumId()).isEmpty());
	}
}
