// Stand-in for the Baidu location SDK (a device's location service); see README.md.
package com.baidu.location;

/**
 * One location result. Type 61 is a GPS fix, 161 a network fix, 63 no fix.
 */
public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeNetWorkException = 63;

	private final int locType;
	private final String time;
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;

	public BDLocation(int locType, String time, double latitude, double longitude, float radius, String addrStr) {
		this.locType = locType;
		this.time = time;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public String getTime() {
		return time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	/**
	 * This, getSatelliteNumber, getDirection and getOperators always give zero here, unlike the
	 * Baidu SDK, which fills them from the fix.
	 */
	public float getSpeed() {
		return 0f;
	}

	public int getSatelliteNumber() {
		return 0;
	}

	public float getDirection() {
		return 0f;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public int getOperators() {
		return 0;
	}
}
