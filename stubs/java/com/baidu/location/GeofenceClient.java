// Stand-in for the Baidu location SDK (a device's location service); see README.md.
package com.baidu.location;

import android.content.Context;

/** Geofences are not used by the app beyond creating the client. */
public class GeofenceClient {
	public GeofenceClient(Context context) {
	}
}
