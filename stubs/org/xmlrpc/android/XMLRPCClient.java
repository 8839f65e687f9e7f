/*
 * Stand-in for the org.xmlrpc.android client library, which no registry serves: only what
 * RPCHelper calls. The real work is handed on to Apache XML-RPC's client.
 */
package org.xmlrpc.android;

import java.net.MalformedURLException;
import java.net.URI;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.XmlRpcClientException;
import org.apache.xmlrpc.client.XmlRpcHttpTransportException;

public class XMLRPCClient {

	private final XmlRpcClient client = new XmlRpcClient();

	public XMLRPCClient(URI uri) {
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		try {
			config.setServerURL(uri.toURL());
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
		client.setConfig(config);
	}

	/** Calls the method; arrays come back as Object[], structs as Map<String, Object>. */
	public Object callEx(String method, Object[] params) throws XMLRPCException {
		try {
			return client.execute(method, params == null ? new Object[0] : params);
		} catch (XmlRpcClientException | XmlRpcHttpTransportException e) {
			throw new XMLRPCException(e.getCause() != null ? e.getCause() : e);
		} catch (XmlRpcException e) {
			throw new XMLRPCFault(e.getMessage());
		}
	}
}
