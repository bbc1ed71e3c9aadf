/*
 * Contract for work that runs when doRequest is called.
 */
package com.selsavex.mobileexpress.net;

public interface IRequest {
	public void doRequest();
}
