/*
 * Downloads one URL into a file under a target directory and reports progress by polling. The
 * constructor probes the URL once. It requires HTTP 200 and a positive content length, then takes
 * the file name from the last path segment, or a random UUID plus .apk when that segment is blank.
 * download() starts a DownloadThread, which streams the body and feeds each chunk size back
 * through addProgress. Meanwhile the caller blocks, waking every 900 ms to check the worker and
 * the network and to report downloadedSize. Failures are logged and rethrown as new exceptions
 * without the original cause.
 */
package com.selsavex.kd.download;

import android.content.Context;

import com.selsavex.kd.util.NetworkUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public final class DownloadTask {
	private String sourceUrl;
	private File targetFile;
	private DownloadThread worker;
	/**
	 * The worker writes this through addProgress and the polling loop in download reads it, so it
	 * is volatile.
	 */
	private volatile int downloadedSize = 0;
	/**
	 * The constructor guarantees this is positive, and download starts a worker only while
	 * downloadedSize is below it.
	 */
	private int totalSize = 0;

	public DownloadTask(String sourceUrl, File targetDir) {
		try {
			if (!targetDir.exists()){
				targetDir.mkdirs();
			}
			this.sourceUrl = sourceUrl;
			// This probe reads only the status and Content-Length and is disconnected; the worker
			// opens its own connection for the transfer.
			HttpURLConnection conn = (HttpURLConnection) new URL(sourceUrl).openConnection();
			if (conn.getResponseCode() != 200){
			    conn.disconnect();
			    throw new RuntimeException(new String(new byte[] {}));
			}
			this.totalSize = conn.getContentLength();
			conn.disconnect();
			// getContentLength returns -1 when the length is unknown, so a response without a
			// length is rejected here along with an empty one.
			if (totalSize <= 0){
			    throw new RuntimeException(new String(new byte[] {}));
			}
			// For a URL whose path ends in /files/app.apk this gives app.apk; a URL ending in /
			// gives an empty name and falls back to a UUID.
			String filename = this.sourceUrl.substring(this.sourceUrl.lastIndexOf('/') + 1);
			if(filename==null||"".equals(filename.trim())){//本地路径文件名
                filename = UUID.randomUUID() + ".apk";//默认取一个文件名
            }
			this.targetFile = new File(targetDir, filename);
		} catch (Exception e) {
			System.out.println(e.toString()); 
			throw new RuntimeException(new String(new byte[] {}));
		}
	}

	public final int getTotalSize() {
		return totalSize;
	}
	
	public final int download(Context context, ProgressListener listener) throws Exception {
        try {
        	URL downUrl = new URL(sourceUrl);
            if (downloadedSize < totalSize) {
                worker = new DownloadThread(this, downUrl, targetFile);
            	if(context!=null&&!NetworkUtil.isWifi(context)){
            		// Off Wi-Fi the read buffer drops from the thread's 500 KB default to 100 KB.
            		// It must be set before start, because run allocates the buffer once.
            		worker.bufferSize = 1024*100;//100kb
            	}
                worker.setPriority(Thread.NORM_PRIORITY + 2);
                worker.start();
            }
            boolean notFinished = true;
            while (notFinished) {
                // The loop sleeps before checking, so even a finished transfer takes at least one
                // 900 ms tick. notFinished is raised again only while the worker is still running.
                Thread.sleep(900);
                notFinished = false;
                if(worker != null && !worker.isFinished()) {
                    notFinished = true;
                }
            	if(context!=null&&!NetworkUtil.isNetworkAvailable(context)){//如果网络断开了的时候
					throw new Exception(new String(new byte[] {}));
            	}
                // The worker sets its byte count to -1 on any exception, which is its only failure
                // signal.
                if(worker != null && worker.getDownloadedBytes() == -1) {
                    throw new Exception(new String(new byte[] {}));
                }
                if(listener != null){
                	listener.onProgress(downloadedSize);
                }
            }
        } catch (Exception e) {
			e.printStackTrace();
			throw new Exception(new String(new byte[] {}));
		}
        return downloadedSize;
    }

	protected final void addProgress(int length){
		this.downloadedSize = this.downloadedSize + length;
	}
}
