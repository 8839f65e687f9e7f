/*
 * Stand-in for the org.xmlrpc.android client library (see XMLRPCClient): a fault that the server
 * returned.
 */
package org.xmlrpc.android;

public class XMLRPCFault extends XMLRPCException {

	public XMLRPCFault(String message) {
		super(message);
	}
}
