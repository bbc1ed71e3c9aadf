/*
 * Outer wrapper of the query reply. Its only content is the nested LastExpressResult, which is
 * null until set.
 */
package com.selsavex.mobileexpress.bean;

/**
 * The mobile query's reply; lastResult holds the parcel found.
 */
public class QueryExpressInfo {
	private LastExpressResult lastResult;

	public LastExpressResult getLastResult() {
		return lastResult;
	}

	public void setLastResult(LastExpressResult lastResult) {
		this.lastResult = lastResult;
	}
}
