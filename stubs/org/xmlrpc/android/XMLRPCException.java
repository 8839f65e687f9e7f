/*
 * Stand-in for the org.xmlrpc.android client library (see XMLRPCClient): a call that could not be
 * made, carrying its cause.
 */
package org.xmlrpc.android;

public class XMLRPCException extends Exception {

	public XMLRPCException(Throwable cause) {
		super(cause);
	}

	public XMLRPCException(String message) {
		super(message);
	}
}
