/*
 * Covers the My list of saved numbers, its refresh by the checking service, swipe-to-delete, the
 * details screen and the notifications the service raises. setUp seeds three numbers straight into
 * the tables, and hours() sets the notification window so the present hour falls inside or outside
 * it. HomeActivity is assembled step by step so that the services it starts run before its tabs
 * start. The stub's event endpoint adds tracking events that a refresh or a check then fetches,
 * and tests wait for them with waitFor.
 */
package com.selsavex.mobileexpress;

import static com.selsavex.mobileexpress.AppTestSupport.get;
import static com.selsavex.mobileexpress.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selsavex.mobileexpress.db.dao.ExpressNumDao;
import com.selsavex.mobileexpress.db.dao.ExpressNumDetailDao;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNum;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNumDetail;
import com.selsavex.mobileexpress.home.HomeActivity;
import com.selsavex.mobileexpress.my.KuaiDiDetailActivity;
import com.selsavex.mobileexpress.net.poll.GetExpressService;
import com.selsavex.mobileexpress.view.pull2refresh.PullToRefreshListView;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A fixed 360×800 dp screen gives the list a known size, so the pixel points the touch helpers use
 * land on laid-out rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MyNumbersTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
		app = RuntimeEnvironment.getApplication();
		// Number 1 has two events and is unfinished, number 2 has none, and number 3's single
		// event marks it signed for and so finished.
		save(1, "shunfeng", "SF100200300", "2026-12-01 09:10:00", "深圳南山营业点已揽件", "2026-12-01 18:30:00", "已到达深圳转运中心");
		save(2, "zhongtong", "ZT556677889");
		save(3, "shentong", "ST7788990011", "2026-12-05 16:20:00", "已签收,签收人:前台");
	}

	/**
	 * events holds time and text in pairs, and an odd count throws on the missing text. A number
	 * counts as finished when its last text contains the signed-for marker.
	 */
	private void save(int id, String com, String num, String... events) {
		Tb_ExpressNum number = new Tb_ExpressNum();
		number.setExpressNumId(id);
		number.setCom(com);
		number.setExpressNum(num);
		number.setIsFinish(events.length > 0 && events[events.length - 1].contains("签收") ? 1 : 0);
		ExpressNumDao.newInstance(app).insert(number);
		for (int i = 0; i < events.length; i += 2) {
			Tb_ExpressNumDetail detail = new Tb_ExpressNumDetail();
			detail.setExpressNumId(id);
			detail.setTime(events[i]);
			detail.setContent(events[i + 1]);
			// Modify times rise with the pair index (1000, 1002 and so on), so later pairs count
			// as newer.
			detail.setModifyTime(1000 + i);
			ExpressNumDetailDao.newInstance(app).insert(detail);
		}
	}

	/** Sets the notification hours so that the present hour is inside them or not. */
	private void hours(boolean now) {
		int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00")).get(Calendar.HOUR_OF_DAY);
		// With now true, the window covers 0 to 23; otherwise both bounds are the next hour, so 14
		// gives 15 and 23 gives 0.
		int start = now ? 0 : (hour + 1) % 24;
		int end = now ? 23 : (hour + 1) % 24;
		app.getSharedPreferences("notificationTime", Context.MODE_PRIVATE).edit()
				.putInt("starttime", start).putInt("endTime", end).commit();
	}

	/** The host's part: create each service the app started. */
	private void createStartedServices() {
		Intent started;
		// Drains every start the app queued, building and starting each one, and fails if anything
		// other than GetExpressService was started.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			assertEquals(GetExpressService.class.getName(), started.getComponent().getClassName());
			Robolectric.buildService(GetExpressService.class, started).create().startCommand(0, 1);
		}
	}

	/** Opens home; the services it starts are created before its tabs start. */
	private HomeActivity openHome() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
		createStartedServices();
		// Finishes the lifecycle up to a visible window, so the rows are measured and laid out.
		return controller.start().postCreate(null).resume().visible().get();
	}

	private String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The row of the My list that shows this number. */
	private View row(ListView list, String num) {
		// Starts at 1 because position 0 is the list's header, not a number; that is why three
		// numbers give a count of 4.
		for (int i = 1; i < list.getCount(); i++) {
			if (num.equals(rowText(list, i, R.id.tv_kuaidi_num))) {
				// Builds a fresh view for the matching row rather than the one on screen; returns
				// null when no row shows the number.
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	private int position(ListView list, String num) {
		for (int i = 1; i < list.getCount(); i++) {
			if (num.equals(rowText(list, i, R.id.tv_kuaidi_num))) {
				return i;
			}
		}
		return -1;
	}

	private String state(ListView list, String num) {
		View row = row(list, num);
		// The state line holds the newest event's text, or null when the number has no row.
		return row == null ? null : ((TextView) row.findViewById(R.id.tv_kuaidi_state)).getText().toString();
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void listShowsNumbersAndAPullRefreshesThem() throws Exception {
		hours(false);
		HomeActivity home = openHome();
		final ListView list = (ListView) home.findViewById(android.R.id.list);
		// opening the list refreshes the unfinished numbers: ZT's first event arrives
		waitFor(() -> list.getCount() == 4 && "广州天河网点已揽件".equals(state(list, "ZT556677889")));
		assertEquals("中通快递", ((TextView) row(list, "ZT556677889").findViewById(R.id.tv_kuaidi_company)).getText());
		assertEquals("已到达深圳转运中心", state(list, "SF100200300"));
		assertEquals("2026-12-01 18:30:00", ((TextView) row(list, "SF100200300").findViewById(R.id.tv_kuaidi_time)).getText());
		View finished = row(list, "ST7788990011");
		// Number 3 is finished, so its row shows the status-ok image.
		assertEquals(R.drawable.image_exp_status_ok, shadowOf(((android.widget.ImageView) finished
				.findViewById(R.id.iv_item_finish)).getDrawable()).getCreatedFromResId());

		get("http://127.0.0.1/stub/event?com=shunfeng&num=SF100200300&time=2026-12-02+08%3A00%3A00&text="
				+ URLEncoder.encode("深圳南山派件员正在派件", "UTF-8"));
		PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.lv_allMyKuaiDi);
		// A press near the top and moves 300 px down are expected to make the release start a
		// refresh, which fetches the event just added to the stub.
		touch(pull, MotionEvent.ACTION_DOWN, 100, 20);
		touch(pull, MotionEvent.ACTION_MOVE, 100, 120);
		touch(pull, MotionEvent.ACTION_MOVE, 100, 320);
		touch(pull, MotionEvent.ACTION_UP, 100, 320);
		waitFor(() -> "深圳南山派件员正在派件".equals(state(list, "SF100200300")));
	}

	@Test
	public void anEventSayingSignedForFinishesItsNumber() throws Exception {
		hours(false);
		get("http://127.0.0.1/stub/event?com=zhongtong&num=ZT556677889&time=2026-12-03+10%3A00%3A00&text="
				+ URLEncoder.encode("快件已签收", "UTF-8"));
		HomeActivity home = openHome();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		waitFor(() -> "快件已签收".equals(state(list, "ZT556677889")));
		// The signed-for event also sets the stored finished flag.
		assertEquals(1, ExpressNumDao.newInstance(app).getExpressById(2).getIsFinish());
	}

	@Test
	public void aNumberWithoutEventsSaysSo() throws Exception {
		get("http://127.0.0.1/stub/reset");
		hours(false);
		ExpressNumDao.newInstance(app).delExpressNumById(1);
		// Number 4 has no events at all, so its row is expected to show the no-info message.
		save(4, "yunda", "YD0000000000");
		HomeActivity home = openHome();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		waitFor(() -> list.getCount() == 4 && "广州天河网点已揽件".equals(state(list, "ZT556677889")));
		assertEquals("此单号暂无物流信息", state(list, "YD0000000000"));
	}

	/** A finger on the activity's window at the given point of the view, moved by dx (0: a tap). */
	private static void swipe(Activity activity, View v, float x, float dx) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Every point is the view's window position plus x, at the view's vertical centre.
		float y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, y, 0));
		for (int i = 1; i <= 3; i++) {
			// Three moves, each a third of dx and 10 ms apart: with x = 200 and dx = -150, the
			// finger passes 150, 100 and 50 px from the view's left edge.
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, at[0] + x + dx * i / 3, y, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x + dx, y, 0));
		// One simulated second lets the slide animation finish before the caller reads the row.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void swipeAndDeleteRemovesTheNumberAndATapStillOpensDetails() throws Exception {
		hours(false);
		HomeActivity home = openHome();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		// Four children are the header and three rows, so the rows are laid out and can be swiped.
		waitFor(() -> list.getChildCount() == 4);
		View row = list.getChildAt(2);
		String num = ((TextView) row.findViewById(R.id.tv_kuaidi_num)).getText().toString();
		swipe(home, row, 200, -150);
		// A horizontal swipe must not count as a tap that opens details.
		assertNull(shadowOf(home).getNextStartedActivity());
		View del = row.findViewById(R.id.btn_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		// A tap (dx 0) at the delete button's centre removes the number from both the list and the
		// table.
		swipe(home, del, del.getWidth() / 2f, 0);
		assertEquals(3, list.getCount());
		for (Tb_ExpressNum n : ExpressNumDao.newInstance(app).queryAll()) {
			assertFalse(n.getExpressNum().equals(num));
		}
		// The list lays out again after the delete; child 1 is then the first number row.
		waitFor(() -> list.getChildCount() == 3);
		View first = list.getChildAt(1);
		String tapped = ((TextView) first.findViewById(R.id.tv_kuaidi_num)).getText().toString();
		swipe(home, first, 100, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(KuaiDiDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The details intent carries the whole Tb_ExpressNum as the serializable "kuaidi" extra.
		assertEquals(tapped, ((Tb_ExpressNum) intent.getSerializableExtra("kuaidi")).getExpressNum());
	}

	@Test
	public void tappingARowOpensItsDetailsNewestFirst() throws Exception {
		hours(false);
		HomeActivity home = openHome();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		waitFor(() -> list.getChildCount() == 4);
		int sf = position(list, "SF100200300");
		list.performItemClick(list.getChildAt(sf), sf, sf);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(KuaiDiDetailActivity.class.getName(), intent.getComponent().getClassName());
		KuaiDiDetailActivity detail = Robolectric.buildActivity(KuaiDiDetailActivity.class, intent).setup().get();
		ListView events = (ListView) detail.findViewById(R.id.lv_kuaidi_detail);
		// Number 1's two seeded events are listed newest first, so the last row, the oldest, shows
		// the start marker.
		assertEquals(2, events.getCount());
		assertEquals("已到达深圳转运中心", rowText(events, 0, R.id.tv_content));
		View oldest = events.getAdapter().getView(1, null, events);
		assertEquals(R.drawable.detail_start, shadowOf(oldest.findViewById(R.id.iv_state).getBackground()).getCreatedFromResId());
	}

	@Test
	public void bootStartsCheckingWhoseNotificationsEachOpenTheirNumber() throws Exception {
		hours(true);
		// With sound off, the notifications are expected to vibrate only.
		app.getSharedPreferences("default", Context.MODE_PRIVATE).edit().putBoolean("defaultSound", false).commit();
		get("http://127.0.0.1/stub/event?com=shunfeng&num=SF100200300&time=2026-12-02+08%3A00%3A00&text="
				+ URLEncoder.encode("深圳南山派件员正在派件", "UTF-8"));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot receiver runs on the main looper and starts the checking service, which
		// createStartedServices then runs.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		createStartedServices();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two notifications are expected: the new event for number 1 and the first event for
		// number 2.
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);
		List<String> opened = new ArrayList<String>();
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
			// Each content intent should open the details screen for its own number.
			n.contentIntent.send();
			Intent open = shadowOf(app).getNextStartedActivity();
			assertEquals(KuaiDiDetailActivity.class.getName(), open.getComponent().getClassName());
			opened.add(((Tb_ExpressNum) open.getSerializableExtra("kuaidi")).getExpressNum());
		}
		assertTrue(opened.containsAll(Arrays.asList("SF100200300", "ZT556677889")));
	}

	@Test
	public void outsideTheHoursNothingIsFetched() throws Exception {
		hours(false);
		// The time-tick receiver is called directly; with the hour outside the window, the service
		// it starts must fetch nothing.
		new TimeTickBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
		createStartedServices();
		// Gives the service's thread real time to act before checking that nothing was stored and
		// no notification was posted under id 2.
		Thread.sleep(1500);
		List<Tb_ExpressNumDetail> details = ExpressNumDetailDao.newInstance(app).getAllExpressNumDetailByExpressNumId(2);
		assertTrue(details.isEmpty());
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2));
	}
}
