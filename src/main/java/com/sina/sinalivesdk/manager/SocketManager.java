/*
 * Opens the socket for the live SDK connection, as either TLS or plain TCP. A single shared
 * instance is reached through instance(). getSinaLiveSdkSocket picks TLS when trust managers are
 * given and plain TCP otherwise. Both paths leave reads with no timeout. Only the plain path uses
 * the caller's connect timeout.
 */
package com.sina.sinalivesdk.manager;

import android.content.Context;

import com.sina.sinalivesdk.util.LiveSdkLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * socket的处理类
 */
public class SocketManager {

    private SocketManager() {
    }

    /**
     * The holder class is first initialized on the first instance() call. JVM class initialization
     * then creates exactly one SocketManager, even when called from several threads.
     */
    private static class LazyHolder {
        private static final SocketManager INSTANCE = new SocketManager();
    }

    public static SocketManager instance() {
        return LazyHolder.INSTANCE;
    }

    private static Socket createPlainSocket(String ip, int port, int timeOut)
            throws IOException {

        try {
            Socket socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(ip, port);
            // A read timeout of 0 means reads block until data arrives or the connection closes.
            socket.setSoTimeout(0);
            LiveSdkLog.error("SocketManager", "wesyncmanager tcp 非代理初始化 timeout:" + timeOut);
            // The connect is bounded by timeOut milliseconds. A value of 0 waits with no limit.
            socket.connect(socketAddress, timeOut);
            LiveSdkLog.error("SocketManager", "wesyncmanager tcp 初始化成功");
            return socket;
        } catch (SocketException ste) {
            LiveSdkLog.error("SocketManager", "init tcp socket exception:" + ste.getMessage());
            throw ste;
        } catch (IOException e) {
            LiveSdkLog.error("SocketManager", "init tcp socket exception:" + e.getMessage());
            throw e;
        }
    }

    private static Socket createSslSocket(String ip, int port,
                                          TrustManager[] tm) throws IOException, KeyManagementException,
            NoSuchAlgorithmException {

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key manager means no client certificate is offered. The given trust managers
            // check the server's chain, and the handshake checks that it was issued for ip.
            sslContext.init(null, tm, new SecureRandom());
            SSLSocketFactory factory = sslContext.getSocketFactory();
            LiveSdkLog.error("SocketManager", "wesyncmanager ssl 非代理初始化");
            // This factory call connects at once, without any timeout, so timeOut does not apply
            // to TLS.
            SSLSocket socket = (SSLSocket) factory.createSocket(ip, port);
            SSLParameters params = socket.getSSLParameters();
            params.setEndpointIdentificationAlgorithm("HTTPS");
            socket.setSSLParameters(params);
            socket.setSoTimeout(0);
            LiveSdkLog.error("SocketManager", "wesyncmanager ssl 初始化成功");
            return socket;
        } catch (Exception exp) {
            LiveSdkLog.error("SocketManager", "init ssl socket exception:" + exp.getMessage());
            throw exp;
        }
    }

    public Socket getSinaLiveSdkSocket(Context context, String ip, int port, TrustManager[] tm, int timeOut)
            throws IOException, KeyManagementException,
            NoSuchAlgorithmException {
        Socket socket = null;

        // A non-null trust manager array selects TLS. context is not read on either path.
        if (tm != null) {
            socket = createSslSocket(ip, port, tm);
        } else {
            socket = createPlainSocket(ip, port, timeOut);
        }

        return socket;
    }
}
