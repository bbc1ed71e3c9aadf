// Stand-in for the ksoap2 SOAP client: a small working client; see README.md.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Lacks ksoap2's setOutputSoapObject and getResponse; bodyOut and bodyIn are used directly.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Writes the method element in the default namespace, as .NET services expect. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}
}
