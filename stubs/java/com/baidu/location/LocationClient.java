// Stand-in for the Baidu location SDK (a device's location service); see README.md.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * start() takes the newest last-known fix of Android's LocationManager and its address from
 * Android's Geocoder, and delivers a network-type BDLocation on the main thread; with no fix or
 * no address it delivers type 63.
 */
public class LocationClient {
	private final Context context;
	private final Geocoder geocoder;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
		this.context = context;
		this.geocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
	}

	/**
	 * Delivers once per call and ignores the option's scan span, whereas the Baidu SDK repeats at
	 * that interval; stop() does not cancel a delivery already posted.
	 */
	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = locate();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation locate() {
		Location fix = null;
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : manager.getAllProviders()) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (fix == null || last.getTime() > fix.getTime())) {
					fix = last;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		if (fix == null) {
			return new BDLocation(BDLocation.TypeNetWorkException, time, 0, 0, 0, null);
		}
		String addr = null;
		try {
			List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				addr = addressText(addresses.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (addr == null || addr.length() == 0) {
			return new BDLocation(BDLocation.TypeNetWorkException, time, fix.getLatitude(), fix.getLongitude(), 0, null);
		}
		// Coordinates are the Android fix's own, not converted to the option's coordinate type as
		// the Baidu SDK does.
		return new BDLocation(BDLocation.TypeNetWorkLocation, time, fix.getLatitude(), fix.getLongitude(),
				fix.getAccuracy(), addr);
	}

	private static String addressText(Address address) {
		if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
			return address.getAddressLine(0);
		}
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { address.getAdminArea(), address.getLocality(),
				address.getSubLocality(), address.getThoroughfare(), address.getFeatureName() }) {
			if (part != null) {
				sb.append(part);
			}
		}
		return sb.toString();
	}
}
