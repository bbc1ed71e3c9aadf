/*
 * Worker thread that performs the GET for a DownloadTask and writes the whole response body to
 * saveFile, replacing any existing contents. Each chunk read is written, added to downloadedBytes
 * and passed to task.addProgress, so both counters move together. It reports its end only through
 * two volatile fields: finished becomes true once the stream ends, and downloadedBytes becomes -1
 * on any exception. DownloadTask polls both.
 */
package com.selsavex.kd.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadThread extends Thread {
	private File saveFile;
	private URL downUrl;
	/**
	 * Public so DownloadTask can shrink it before start; run reads it once to size the buffer.
	 */
	public int bufferSize = 1024*500;
	private volatile int downloadedBytes;
	private DownloadTask task;
	private volatile boolean finished = false;

	/**
	 * 下载线程
	 * @param task 下载器对象
	 * @param downUrl 下载地址   
	 * @param saveFile 保存路径
	 */
	public DownloadThread(DownloadTask task, URL downUrl, File saveFile) {
		this.task = task;
		this.downUrl = downUrl;
		this.saveFile = saveFile;
	}
	
	public final boolean isFinished(){
		return finished;
	}
	
	public final long getDownloadedBytes(){
		return this.downloadedBytes;
	}
	
	
	@Override
	public final void run() {
		HttpURLConnection conn = null;
		InputStream inStream = null;
		FileOutputStream smallOut = null;
		try {
			conn = (HttpURLConnection) downUrl.openConnection();
			// Only the connect phase is bounded at 5 s; no read timeout is set, so a stalled
			// stream keeps the thread blocked in read.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept",
					"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			conn.setRequestProperty("Accept-Language", "");
			conn.setRequestProperty("Referer", downUrl.toString());
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");
			inStream = conn.getInputStream();
			byte[] buffer = new byte[bufferSize];
			smallOut = new FileOutputStream(saveFile);
		    int offset=0;
		    //如果文件流不为空并且文件还未加载完毕
		    while ((offset = inStream.read(buffer, 0, bufferSize)) != -1) {
		        smallOut.write(buffer, 0, offset);
		        downloadedBytes += offset;
		        task.addProgress(offset);
		    }
		   finished = true;
		} catch (Exception e) {
			// Overwrites any progress already counted, so the poller sees -1 rather than a partial
			// total.
			this.downloadedBytes = -1;
			e.printStackTrace();
		}finally{
			// Each close is guarded on its own, so a failure in one still lets the others run.
			try { if(smallOut!=null)smallOut.close(); } catch (Exception e1) {}
			try { if(inStream!=null)inStream.close(); } catch (Exception e2) {}
			try { if(conn!=null)conn.disconnect(); } catch (Exception e3) {}
		}
	}
}
