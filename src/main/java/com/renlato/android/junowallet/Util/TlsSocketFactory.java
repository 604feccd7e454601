package com.renlato.android.junowallet.Util;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * HTTPS socket factory for the Apache HttpClient of the balance look-ups, over a TLS context with the platform's
 * trusted certificates. allowAnyHostname skips the host name check of the certificate.
 */
public class TlsSocketFactory extends SSLSocketFactory
{
	public TlsSocketFactory(String url, boolean allowAnyHostname) throws KeyManagementException, NoSuchAlgorithmException
	{
		super(createContext().getSocketFactory());
		setHostnameVerifier(allowAnyHostname ? ALLOW_ALL_HOSTNAME_VERIFIER : BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	}

	private static SSLContext createContext() throws KeyManagementException, NoSuchAlgorithmException
	{
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, null, null);
		return context;
	}
}
