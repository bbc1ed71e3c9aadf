// Stand-in for the Umeng update service; see README.md.
package com.umeng.update;

/** What the update service offers; this stand-in never offers a new version. */
public class UpdateResponse {
	public boolean hasUpdate = false;
	public String version;
	public String updateLog;
}
