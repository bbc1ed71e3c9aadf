// Stand-in for the ksoap2 SOAP client: a small working client; see README.md.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER10 = 100;
	public static final int VER11 = 110;
	public static final int VER12 = 120;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/**
	 * Ignored here; ksoap2 sends SOAP 1.2 for VER12.
	 */
	public final int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
