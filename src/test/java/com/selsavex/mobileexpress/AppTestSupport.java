/*
 * Shared set-up for the Robolectric tests. freshApp returns the stub servers and the app's static
 * state to a known start, and get sends plain HTTP requests to the stubs. waitFor and overlayToast
 * let tests observe work that finishes on other threads or in an overlay window. Every test class
 * calls freshApp in @Before before building any activity, since the singletons it clears would
 * otherwise keep the previous test's context and database.
 */
package com.selsavex.mobileexpress;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.selsavex.mobileexpress.activity.ActivityControlTool;
import com.selsavex.mobileexpress.db.DBHelper;
import com.selsavex.mobileexpress.db.dao.AddressDao;
import com.selsavex.mobileexpress.db.dao.CompanyDao;
import com.selsavex.mobileexpress.db.dao.ExpressNumDao;
import com.selsavex.mobileexpress.db.dao.ExpressNumDetailDao;
import com.selsavex.mobileexpress.net.poll.GetExpressService;
import com.selsavex.mobileexpress.net.poll.GetNumDataUtil;
import com.selsavex.mobileexpress.view.ToastShow;
import com.selsavex.stubs.StubServers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

/** Starts the stub servers with fresh data and clears the app's singletons of the last test. */
public class AppTestSupport {

	public static void freshApp() throws Exception {
		// Both stub servers are told to reset right after, so each test sees the same answers.
		StubServers.start(8888, 80);
		get("http://127.0.0.1:8888/stub/reset");
		get("http://127.0.0.1:80/stub/reset");
		// Nulling the cached singletons makes the next newInstance build them again for this
		// test's application and database.
		for (Class<?> c : new Class<?>[] { ExpressNumDao.class, CompanyDao.class, AddressDao.class }) {
			ReflectionHelpers.setStaticField(c, "dao", null);
		}
		ReflectionHelpers.setStaticField(ExpressNumDetailDao.class, "obj", null);
		ReflectionHelpers.setStaticField(DBHelper.class, "obj", null);
		ReflectionHelpers.setStaticField(ToastShow.class, "toastUtil", null);
		ReflectionHelpers.setStaticField(ToastShow.class, "recentText", "");
		ActivityControlTool.activitys.clear();
		GetNumDataUtil.isstart = false;
		// A worker thread left by an earlier test is interrupted and the field cleared, so the
		// service has no thread to reuse.
		Thread worker = ReflectionHelpers.getStaticField(GetExpressService.class, "worker");
		if (worker != null) {
			worker.interrupt();
			ReflectionHelpers.setStaticField(GetExpressService.class, "worker", null);
		}
	}

	public static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// getInputStream throws for an error status, so a failed stub call fails the calling test
		// at once.
		InputStream in = conn.getInputStream();
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return text;
	}

	/** Runs the main looper until the condition holds, as the host does while the app waits. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 15 seconds of wall time. Each round advances the main looper 50 ms of
		// simulated time, then sleeps 50 ms so background threads can post their results.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		// One last check lets a late success pass; otherwise the test fails with "timed out".
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The text ToastShow shows in its overlay window, or null. */
	public static String overlayToast() {
		// mViews is WindowManagerGlobal's private list of root views; the first attached TextView
		// is taken as the toast text.
		List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		for (View v : views) {
			if (v instanceof TextView && v.getParent() != null) {
				return ((TextView) v).getText().toString();
			}
		}
		return null;
	}
}
