/*
 * Drives the login screen against the stub back end. A right password syncs the user's numbers and
 * events into the local tables and opens home. Wrong or empty input leaves a toast in ToastShow's
 * overlay window. The change test calls the screen's add, update, delete and sync requests
 * directly, syncing again until the back end reflects all three changes.
 */
package com.selsavex.mobileexpress;

import static com.selsavex.mobileexpress.AppTestSupport.overlayToast;
import static com.selsavex.mobileexpress.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.selsavex.mobileexpress.activity.LoginActivity;
import com.selsavex.mobileexpress.db.dao.ExpressNumDao;
import com.selsavex.mobileexpress.db.dao.ExpressNumDetailDao;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNum;
import com.selsavex.mobileexpress.home.HomeActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Clicking login starts the request; results arrive later, so callers wait with waitFor.
	 */
	private void logIn(String user, String password) {
		((EditText) login.findViewById(R.id.et_login_username)).setText(user);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	private Intent nextStarted() throws InterruptedException {
		final ShadowActivity shadow = shadowOf(login);
		final Intent[] started = new Intent[1];
		// getNextStartedActivity also removes the intent from the queue, so each call sees only
		// newer starts.
		waitFor(() -> (started[0] = shadow.getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void rightPasswordSyncsTheUsersNumbersAndOpensHome() throws Exception {
		logIn("demo", "demo123");
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		List<Tb_ExpressNum> numbers = ExpressNumDao.newInstance(login).queryAll();
		// The demo account is expected to hold three numbers; number 1's newest event and number
		// 2's single event show that events were stored by number id.
		assertEquals(3, numbers.size());
		assertEquals("已到达深圳转运中心", ExpressNumDetailDao.newInstance(login)
				.getNewExpressNumDetailByExpressNumId(1).getContent());
		assertEquals(1, ExpressNumDetailDao.newInstance(login).getAllExpressNumDetailByExpressNumId(2).size());
	}

	@Test
	public void wrongPasswordStaysWithAToast() throws Exception {
		logIn("demo", "nope");
		// The text is read from the overlay window, not ShadowToast, because ToastShow shows its
		// own view.
		waitFor(() -> login.getString(R.string.login_error).equals(overlayToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsToast() throws Exception {
		logIn("", "x");
		// The username is checked first, so an empty name with a password shows the username
		// prompt.
		waitFor(() -> login.getString(R.string.login_input_username).equals(overlayToast()));
		logIn("demo", "");
		waitFor(() -> login.getString(R.string.login_input_password).equals(overlayToast()));
	}

	@Test
	public void changesSentToTheBackEndComeDownWithTheNextSync() throws Exception {
		logIn("demo", "demo123");
		nextStarted();
		login.addExpressNumRequest();
		login.updateExpressNumRequest();
		login.delExpressNumRequest();
		// the requests go out one a second; sync again until all three have come down
		long end = System.currentTimeMillis() + 20000;
		// Loops until number 3 is gone and number 5 exists, or until 20 seconds pass. Each sync
		// reopens home, and nextStarted consumes that start so the next round waits for a new one.
		while (!(ExpressNumDao.newInstance(login).getExpressById(3) == null
				&& ExpressNumDao.newInstance(login).getExpressById(5) != null) && System.currentTimeMillis() < end) {
			Thread.sleep(1500);
			login.syncExpressNumRequest();
			nextStarted();
		}
		// Three numbers remain: number 3 was deleted and number 5 added, and number 1 carries the
		// updated note.
		assertEquals(3, ExpressNumDao.newInstance(login).queryAll().size());
		assertEquals("hello world oy", ExpressNumDao.newInstance(login).getExpressById(1).getNote());
		assertEquals("hello world", ExpressNumDao.newInstance(login).getExpressById(5).getNote());
	}
}
