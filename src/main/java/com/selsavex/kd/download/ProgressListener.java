/*
 * Callback that receives the cumulative number of bytes downloaded.
 */
package com.selsavex.kd.download;

public interface ProgressListener {
	void onProgress(int progress);
}
