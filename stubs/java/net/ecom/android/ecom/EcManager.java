// Stand-in for an ad wall SDK: shows nothing; see README.md.
package net.ecom.android.ecom;

import android.app.Activity;

public class EcManager {
	public static void showEcomView(Activity activity) {
	}
}
