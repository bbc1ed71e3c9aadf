/*
 * Robolectric tests of the home screen's courier and outlet tabs. Each test takes the HomeActivity
 * built in setUp, may plant a device location and its geocoded address with fix(), opens a tab by
 * clicking its button, then polls with waitFor until the list holds the expected rows. Polling is
 * needed because the rows arrive after a reply and are added only on the UI thread. fix() runs
 * before the tab is opened so the location and address are in place when the tab looks them up.
 */
package com.selsavex.mobileexpress;

import static com.selsavex.mobileexpress.AppTestSupport.overlayToast;
import static com.selsavex.mobileexpress.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selsavex.mobileexpress.home.HomeActivity;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class NearbyTest {
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
		// setup() takes the activity through create, start, resume and visible, so the tab buttons
		// and the first tab fragment exist before a test clicks.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** The device's fix near 深圳南山 and the address its geocoder gives for it. */
	private void fix() {
		// The fix is stamped with the current time because the lookup keeps the newest last-known
		// fix across all providers, as LocationClient.locate does.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(22.5410);
		location.setLongitude(113.9350);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "广东省深圳市南山区科技园路1号");
		// The address is set on the shadow of the very Geocoder object held by the activity's
		// location client, so that object is read out of its geocoder field by reflection.
		Geocoder geocoder = ReflectionHelpers.getField(home.mLocationClient, "geocoder");
		shadowOf(geocoder).setFromLocation(Arrays.asList(address));
	}

	/**
	 * position picks the row and id the TextView in it; no convertView is passed, so getView
	 * builds a new row and the list need not be laid out.
	 */
	private String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void couriersOfTheDistrictWithDistanceAndRange() throws Exception {
		fix();
		home.findViewById(R.id.rb_tab_Express).performClick();
		// Runs what the click posted to the main looper, such as the location client's posted
		// result, so the courier request can go out.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = (ListView) home.findViewById(R.id.lv_queryKuaiDiYuan);
		Thread.sleep(1500); // the reply has come; the rows change only on the UI thread
		assertEquals(0, list.getAdapter().getCount());
		waitFor(() -> list.getCount() == 2);
		// Name and phone are shown joined as name(phone).
		assertEquals("王师傅(13800000001)", text(list, 0, R.id.tv_kuaidiyuan_NameAndNum));
		assertEquals("距离你有76米", text(list, 0, R.id.tv_kuaidiyuan_distance));
		// Row 0 lies inside its pickup range and row 1 outside it, so both texts of the range flag
		// are checked.
		assertEquals("取件范围内", text(list, 0, R.id.tv_kuaidiyuan_inPolygon));
		assertEquals("超出取件范围", text(list, 1, R.id.tv_kuaidiyuan_inPolygon));
		// The click works on a freshly built row only because getView attaches the handler;
		// Robolectric records the started intent instead of opening a dialer.
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_callphone).performClick();
		// getNextStartedActivity hands back and removes the oldest recorded intent.
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());
	}

	@Test
	public void outletsOfTheLocatedDistrictNarrowedByCompanyAndKeyword() throws Exception {
		fix();
		home.findViewById(R.id.rb_tab_Inquiry).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = (ListView) home.findViewById(R.id.lv_queryCom);
		Thread.sleep(1500); // the reply has come; the rows change only on the UI thread
		assertEquals(0, list.getAdapter().getCount());
		waitFor(() -> list.getCount() == 3);
		// The header is expected to show the city and district of the planted address, joined by a
		// hyphen.
		assertEquals("深圳市-南山区", ((TextView) home.findViewById(R.id.tv_kuaidi_busdis)).getText());

		home.findViewById(R.id.tv_keyword).performClick();
		// The keyword dialog is found as the most recent AlertDialog, and its content view is the
		// EditText that takes the keyword.
		AlertDialog keyword = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(keyword).getView()).setText("科技园");
		// The keyword is applied through the dialog's negative button; the three outlets narrow to
		// the two that match 科技园.
		keyword.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> list.getCount() == 2);

		home.findViewById(R.id.tv_allkuaidi).performClick();
		// The company chooser is reached through the tab fragment's lv_shi field, the same field
		// the district picker in the next test uses for its cities.
		ListView companies = (ListView) ReflectionHelpers.getField(
				home.getSupportFragmentManager().findFragmentById(R.id.tab_content), "lv_shi");
		companies.performItemClick(null, 2, 2); // 申通快递
		// Company and keyword filters combine, leaving a single outlet.
		waitFor(() -> list.getCount() == 1);
		assertEquals("申通南山科技园点", text(list, 0, R.id.tv_kuaidicompany_name));
		// The contact text keeps the spaces around the bracketed phone, including a trailing one.
		assertEquals("吴女士 ( 0755-86000003 ) ", text(list, 0, R.id.tv_kuaidicompany_numAndName));
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_telNum).performClick();
		assertEquals("tel:0755-86000003", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void aPickedDistrictListsItsOutlets() throws Exception {
		// No fix() here, so the district comes only from the picker.
		home.findViewById(R.id.rb_tab_Inquiry).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Object fragment = home.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		// Clicking the header opens the district picker; province, city and district are then
		// picked in that order through the fragment's three list fields, at the positions noted.
		home.findViewById(R.id.tv_kuaidi_busdis).performClick();
		((ListView) ReflectionHelpers.getField(fragment, "lv_sheng")).performItemClick(null, 0, 0); // 广东省
		((ListView) ReflectionHelpers.getField(fragment, "lv_shi")).performItemClick(null, 0, 0); // 深圳市
		((ListView) ReflectionHelpers.getField(fragment, "lv_qu")).performItemClick(null, 1, 1); // 福田区
		ListView list = (ListView) home.findViewById(R.id.lv_queryCom);
		waitFor(() -> list.getCount() == 1);
		assertEquals("中通福田中心点", text(list, 0, R.id.tv_kuaidicompany_name));
		// The header now shows the picked city and district.
		assertEquals("深圳市-福田区", ((TextView) home.findViewById(R.id.tv_kuaidi_busdis)).getText());
	}

	@Test
	public void withoutAFixTheCourierTabSaysNetError() throws Exception {
		home.findViewById(R.id.rb_tab_Express).performClick();
		// Without fix() there is no last-known location, so the tab is expected to show the
		// net_error text in the overlay toast.
		waitFor(() -> home.getString(R.string.net_error).equals(overlayToast()));
	}
}
