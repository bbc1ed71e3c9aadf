package com.selsavex.mobileexpress.net;

/**
 * Callbacks for a request: doResult gets a normal result with a flag, doException gets a failure.
 */
public interface IRespose<T> {

	/**
	 * 获取正常返回结果
	 * @param result
	 */
	public void doResult(T result,int flag);
	/**
	 * 异常处理
	 * @param exception
	 */
	public void doException(Exception exception);
}
