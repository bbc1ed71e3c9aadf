// Stand-in for the Umeng common SDK's log switch; see README.md.
package com.umeng.common;

public class Log {
	/**
	 * Read by nothing here, whereas the Umeng SDK logs when it is true.
	 */
	public static boolean LOG = false;
}
