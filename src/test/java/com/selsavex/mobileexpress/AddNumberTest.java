/*
 * Drives the add-number screen under Robolectric against the stub servers, then checks what ends
 * up in the database and on the next screens. Each test starts from freshApp and a newly built
 * AddKuaiDiActivity. The helpers act as the user would by clicking views, and they feed each
 * started activity's result back with receiveResult, because Robolectric only records
 * startActivity. Queries finish off the main thread, so their outcome is awaited through waitFor,
 * which pumps the main looper.
 */
package com.selsavex.mobileexpress;

import static com.selsavex.mobileexpress.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.selsavex.mobileexpress.db.dao.ExpressNumDao;
import com.selsavex.mobileexpress.db.dao.ExpressNumDetailDao;
import com.selsavex.mobileexpress.db.table.Tb_Company;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNum;
import com.selsavex.mobileexpress.my.AddKuaiDiActivity;
import com.selsavex.mobileexpress.my.KuaiDiDetailActivity;
import com.selsavex.mobileexpress.my.SelectCompanyAct;
import com.selsavex.mobileexpress.view.slidebar.SlideBarView;
import com.selsavex.zxing.activity.CaptureActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AddNumberTest {
	private AddKuaiDiActivity add;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
		// setup() runs create, start and resume, so the views exist and their listeners are set
		// before a test clicks anything.
		add = Robolectric.buildActivity(AddKuaiDiActivity.class).setup().get();
	}

	/**
	 * Scans every saved number and returns the first whose number text matches, or null when
	 * nothing was saved under it.
	 */
	private Tb_ExpressNum saved(String num) {
		for (Tb_ExpressNum n : ExpressNumDao.newInstance(add).queryAll()) {
			if (num.equals(n.getExpressNum())) {
				return n;
			}
		}
		return null;
	}

	/** Picks a company as the user does: the company field opens the picker, a row is tapped. */
	private SelectCompanyAct pickCompany(String name) {
		add.findViewById(R.id.et_add_com).performClick();
		// The picker is only recorded as started, so it is built here from the very intent the
		// screen sent.
		Intent open = shadowOf(add).getNextStartedActivity();
		SelectCompanyAct select = Robolectric.buildActivity(SelectCompanyAct.class, open).setup().get();
		ListView list = (ListView) select.findViewById(R.id.lv_company);
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((Tb_Company) list.getItemAtPosition(i)).getName())) {
				// A null view is enough because the item-click listener works from the position.
				// If no row matches, nothing is clicked and the picker's result stays unset.
				list.performItemClick(null, i, i);
				break;
			}
		}
		// Hands the picker's result code and intent back to the add screen as onActivityResult,
		// which is what fills the company field.
		shadowOf(add).receiveResult(open, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		return select;
	}

	private void query(String num) {
		((EditText) add.findViewById(R.id.et_add_num)).setText(num);
		add.findViewById(R.id.btn_addkuaidi).performClick();
	}

	/**
	 * Waits until the query has opened a screen; the one-element array carries the intent out of
	 * the lambda. Fails unless that screen is the details screen.
	 */
	private Intent detailsOpened() throws InterruptedException {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(add).getNextStartedActivity()) != null);
		assertEquals(KuaiDiDetailActivity.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	@Test
	public void companyPickerPutsUsedCompaniesFirstAndJumpsByLetter() {
		// A saved number with this company code makes the company count as used, so the picker
		// lists it first under the catalog header.
		Tb_ExpressNum used = new Tb_ExpressNum();
		used.setCom("yunda");
		used.setExpressNum("YD1");
		ExpressNumDao.newInstance(add).insert(used);
		SelectCompanyAct select = Robolectric.buildActivity(SelectCompanyAct.class).setup().get();
		ListView list = (ListView) select.findViewById(R.id.lv_company);
		assertEquals("韵达快递", ((Tb_Company) list.getItemAtPosition(0)).getName());
		assertEquals("常用", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_catalog)).getText());
		assertEquals(10, list.getCount());
		SlideBarView bar = (SlideBarView) select.findViewById(R.id.sb_slidebar);
		// Touches the middle of the eighth letter cell, since each cell is height / LETTERS.length
		// tall. With 27 letters and a height of 540, cells are 20 px and y = 7.5 × 20 = 150; that
		// cell is expected to show H.
		float y = (7 + 0.5f) * bar.getHeight() / SlideBarView.LETTERS.length;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("H", ((TextView) select.findViewById(R.id.tv_dialog)).getText());
		// The jump is posted, so the looper must run before the list's first visible row reflects
		// it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("huitongkuaidi", ((Tb_Company) list.getItemAtPosition(list.getFirstVisiblePosition())).getCom());
	}

	@Test
	public void withACompanyTheNumberAndItsEventsAreSavedAndShown() throws Exception {
		Tb_ExpressNum used = new Tb_ExpressNum();
		used.setCom("yunda");
		used.setExpressNum("YD1");
		ExpressNumDao.newInstance(add).insert(used);
		pickCompany("韵达快递"); // the first row: the used company under "常用"
		assertEquals("韵达快递", ((EditText) add.findViewById(R.id.et_add_com)).getText().toString());
		query("YD3100223344");
		Intent details = detailsOpened();
		Tb_ExpressNum number = saved("YD3100223344");
		assertEquals("yunda", number.getCom());
		// Three event rows are expected for this number, found through the saved row's id.
		assertEquals(3, ExpressNumDetailDao.newInstance(add).getAllExpressNumDetailByExpressNumId(number.getExpressNumId()).size());
		KuaiDiDetailActivity screen = Robolectric.buildActivity(KuaiDiDetailActivity.class, details).setup().get();
		ListView events = (ListView) screen.findViewById(R.id.lv_kuaidi_detail);
		// Row 0 of the details list is expected to hold the newest event.
		assertEquals("深圳福田派件员正在派件", ((TextView) events.getAdapter().getView(0, null, events)
				.findViewById(R.id.tv_content)).getText());
	}

	@Test
	public void withoutACompanyTheMobileQueryFindsIt() throws Exception {
		((EditText) add.findViewById(R.id.et_add_note)).setText("前台");
		query("ST7788990011");
		detailsOpened();
		Tb_ExpressNum number = saved("ST7788990011");
		// No company was picked, so the stored company code and the finished flag come from the
		// mobile query's answer.
		assertEquals("shentong", number.getCom());
		assertEquals(1, number.getIsFinish());
		assertEquals("前台", number.getNote());
		assertEquals(2, ExpressNumDetailDao.newInstance(add).getAllExpressNumDetailByExpressNumId(number.getExpressNumId()).size());
	}

	@Test
	public void aShortNumberIsRefused() {
		query("1234");
		// A four-character number gets the add_num_error toast and leaves the number table empty.
		assertEquals(add.getString(R.string.add_num_error), ShadowToast.getTextOfLatestToast());
		assertTrue(ExpressNumDao.newInstance(add).queryAll().isEmpty());
	}

	@Test
	public void anUnknownNumberAsksAndSaveStoresIt() throws Exception {
		pickCompany("顺丰快递");
		query("SF999999999");
		// An unknown number is stored only after the positive answer in the save prompt.
		saveWhenAsked();
		assertEquals("shunfeng", saved("SF999999999").getCom());
		// the fields are cleared: the next unknown number goes without a company
		query("YT000000001");
		saveWhenAsked();
		assertNotNull(saved("YT000000001"));
		// a number with no company leaves the picker whole: a row for the used company, then all
		ListView companies = (ListView) pickCompany("顺丰快递").findViewById(R.id.lv_company);
		assertEquals(10, companies.getCount());
		assertEquals("顺丰快递", ((EditText) add.findViewById(R.id.et_add_com)).getText().toString());
	}

	private void saveWhenAsked() throws InterruptedException {
		// Clears recorded dialogs so that a prompt left from an earlier query cannot satisfy the
		// wait.
		ShadowAlertDialog.reset();
		waitFor(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			// Only the end of the message is compared; the text before it is not checked.
			return latest != null && String.valueOf(shadowOf(latest).getMessage()).endsWith("是否保存单号数据?");
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the save work posted by the button before the caller reads the table.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void aCameraFrameWithABarcodeFillsTheNumber() throws Exception {
		add.findViewById(R.id.iv_saomiao).performClick();
		Intent open = shadowOf(add).getNextStartedActivity();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, open).setup().get();
		// The scanner's camera is a private field, read by reflection so the test can push preview
		// frames into its callback.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 frame is a full-size luma plane plus a half-size chroma plane, so 640×480 needs
		// 307200 + 153600 = 460800 bytes.
		byte[] blank = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(blank, (byte) 255);
		shadowOf(camera).invokePreviewCallback(blank);
		// An all-white frame holds no barcode, so the scanner must keep running.
		assertTrue(!capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame("YT880011223", size.width, size.height));
		// A decoded frame finishes the scanner with RESULT_OK and puts the text in its result
		// intent.
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		shadowOf(add).receiveResult(open, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("YT880011223", ((EditText) add.findViewById(R.id.et_add_num)).getText().toString());
	}

	@Test
	public void cancellingTheScanReturnsNothing() {
		add.findViewById(R.id.iv_saomiao).performClick();
		Intent open = shadowOf(add).getNextStartedActivity();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, open).setup().get();
		capture.findViewById(R.id.btn_cancel_scan).performClick();
		// Cancel finishes the scanner at once with RESULT_CANCELED.
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
	}

	/** An NV21 preview frame showing a Code 128 barcode of text. */
	private static byte[] frame(String text, int width, int height) {
		// The code is 40 px narrower than the frame and a third of its height. It is drawn 20 px
		// from the left and a third of the way down, so it sits centred across the middle band.
		BitMatrix code = new Code128Writer().encode(text, BarcodeFormat.CODE_128, width - 40, height / 3);
		byte[] yuv = new byte[width * height * 3 / 2];
		// 128 leaves the chroma bytes neutral; the loop below writes only the luma plane, the
		// first width × height bytes.
		java.util.Arrays.fill(yuv, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int cx = x - 20, cy = y - height / 3;
				boolean black = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
				// Every pixel off the bars is white (255), so the bars are the only dark area.
				yuv[y * width + x] = (byte) (black ? 0 : 255);
			}
		}
		return yuv;
	}
}
