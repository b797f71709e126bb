/*
 * SSL socket factory that trusts server chains accepted by either the platform's default CAs or
 * the given KeyStore. Every socket and cipher-suite call is passed to the factory of a single TLS
 * SSLContext. That context is initialized once in the constructor with a CompositeTrustManager and
 * no client key managers.
 */
package com.sina.sinalivesdk.refactor.post.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class TlsSocketFactory extends SSLSocketFactory 
{
	/**
	 * This initializer can throw NoSuchAlgorithmException, which is why the constructor declares
	 * it.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS");

	public TlsSocketFactory(KeyStore trustStore)
			throws KeyManagementException, NoSuchAlgorithmException {
		super();

		// Null key managers mean no client certificate is sent. A null SecureRandom selects the
		// default source.
		sslContext.init(null, new TrustManager[] { new CompositeTrustManager(trustStore) }, null);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException
	{
		return sslContext.getSocketFactory().createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
	{
		return sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException
	{
		return sslContext.getSocketFactory().createSocket(host, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
	{
		return sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return sslContext.getSocketFactory().getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return sslContext.getSocketFactory().getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port,
			boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket, for example one opened through a proxy.
		return sslContext.getSocketFactory().createSocket(s, host, port,autoClose) ;
	}	

}
