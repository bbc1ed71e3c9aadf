/*
 * Base for background requests. A subclass supplies connection, and run calls it once, catching
 * any exception, then hands either the result or the exception to the IRespose in a single
 * callback. The cancel flag is checked only when the reply is delivered, so cancelling does not
 * stop connection; it only suppresses the reply.
 */
package com.selsavex.mobileexpress.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One request that RequestManager runs on its own thread. The result or the failure goes to the
 * IRespose, on the main thread when isInMainThread; a cancelled request calls back nothing.
 */
public abstract class ABRequest<T> implements Runnable {
	protected Context context;
	private IRespose<T> respose;
	private int id;
	private Boolean isInMainThread;
	/**
	 * volatile, so a cancel set on one thread is seen by the thread that delivers the callback.
	 */
	private volatile boolean cancelled = false;

	public ABRequest(Context context, IRespose<T> respose, int id, Boolean isInMainThread) {
		this.context = context;
		this.respose = respose;
		this.id = id;
		this.isInMainThread = isInMainThread;
	}

	protected abstract T connection() throws Exception;

	public void doCancelRequest() {
		cancelled = true;
	}

	@Override
	public void run() {
		T result = null;
		Exception error = null;
		try {
			result = connection();
		} catch (Exception e) {
			error = e;
		}
		final T r = result;
		final Exception ex = error;
		Runnable callback = new Runnable() {
			@Override
			public void run() {
				if (cancelled || respose == null) {
					return;
				}
				if (ex != null) {
					respose.doException(ex);
				} else {
					// The request id goes back with the result, so one IRespose can tell several
					// requests apart.
					respose.doResult(r, id);
				}
			}
		};
		// A null isInMainThread counts as false, and the callback then runs on the same thread
		// that ran connection.
		if (isInMainThread != null && isInMainThread) {
			new Handler(Looper.getMainLooper()).post(callback);
		} else {
			callback.run();
		}
	}
}
