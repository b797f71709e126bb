/*
 * Validates a ServerEndpoint and asks SocketManager for a socket to its host and port, adding the
 * platform's default trust managers when the endpoint needs SSL.
 */
package com.sina.sinalivesdk.refactor.post;

import android.content.Context;
import android.text.TextUtils;

import com.sina.sinalivesdk.manager.SocketManager;
import com.sina.sinalivesdk.refactor.services.ServerEndpoint;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public final class SocketFactory {

    /**
     * Counter that only tags log lines, so the start and the result of one call can be matched.
     */
    private static int callerIndex = 0;

    public static Socket createSocket(Context context, ServerEndpoint endpoint) throws IOException,
            NoSuchAlgorithmException, KeyManagementException {
        Socket socket = null;
        int index = callerIndex++;

        int type = endpoint.getType();
        String host = endpoint.getHost();
        int port = endpoint.getPort();

        // Type 1 is a plain socket and type 2 is SSL; any other type, an empty host or port 0
        // throws IllegalArgumentException.
        if (type != 1 && type != 2) {
            throw new IllegalArgumentException("invalid host:" + endpoint);
        }
        if (TextUtils.isEmpty(host) || port == 0) {
            throw new IllegalArgumentException("invalid host:" + endpoint);
        }

        LiveSdkLog.logDebug("SocketFactory", "caller index " + index + " trying to connect to " + endpoint);

        boolean useSSL = (type == 2);
        TrustManagerFactory trustManagerFactory = null;

        if (useSSL) {
            try {
                // Initialising with a null KeyStore makes the factory use the default system trust
                // store.
                trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
            } catch (Exception e) {
                LiveSdkLog.error("SocketFactory", endpoint + " init ssl socket error.", e);
                // If trust setup fails, null is returned instead of a socket.
                return socket;
            }
        }

        // Plain sockets get null trust managers.
        TrustManager[] trustManagers = useSSL ? trustManagerFactory.getTrustManagers() : null;

        socket = SocketManager.instance().getSinaLiveSdkSocket(context, host, port, trustManagers,10*1000);

        LiveSdkLog.logDebug("SocketFactory", "caller index " + index + " got socket:" + socket);

        return socket;
    }

}
