// Stand-in for the ksoap2 SOAP client: a small working client; see README.md.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** A SOAP call or reply element: its namespace, name and ordered properties. */
public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String propertyName, Object value) {
		names.add(propertyName);
		values.add(value);
		return this;
	}

	/**
	 * Properties are found by index only; ksoap2 also finds them by name.
	 */
	public Object getProperty(int index) {
		return values.get(index);
	}

	public int getPropertyCount() {
		return values.size();
	}

	public String getPropertyName(int index) {
		return names.get(index);
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}
}
