/*
 * Socket-backed ChannelIO for ordinary post requests: write picks a server endpoint, sends through
 * the inherited socket client, and changes the endpoint according to the numeric result. The
 * socket stays open only after a successful send.
 */
package com.sina.sinalivesdk.refactor.post;

import android.content.Context;

import com.sina.sinalivesdk.refactor.push.dump.PacketDumper;
import com.sina.sinalivesdk.refactor.services.DMSocketClient;
import com.sina.sinalivesdk.refactor.services.ChannelIO;
import com.sina.sinalivesdk.refactor.services.EndpointFactory;
import com.sina.sinalivesdk.refactor.services.ServerEndpoint;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.io.InputStream;

/**
 * 包装普通Post请求通道
 */
public final class PostChannel extends DMSocketClient implements ChannelIO {

    private ServerEndpoint endpoint;

    /**
     * Network type seen on the previous write; starts false.
     */
    private boolean onWifi;

    public PostChannel(Context context) {
        super(context);
    }

    @Override
    public InputStream getInputStream() {
        return super.getSocketInputStream();
    }

    @Override
    public void close() {
        super.closeSocket();
    }

    @Override
    public int write(byte[] request, long tid) {
        int result;

        if (request == null || request.length == 0) {
            result = 6;
            return result;
        }

        boolean wifi = PacketDumper.isWifi(this.context);
        LiveSdkLog.logDebug("DMPostSocket","Dispatcher, current network is " + (wifi ? "" : "not ") + "wifi");
        // A switch between wifi and non-wifi closes the socket and forgets the endpoint, so a new
        // default is chosen for the new network; the first write made on wifi also takes this
        // path.
        if (wifi != onWifi) {
            onWifi = wifi;
            close();
            endpoint = null;
        }

        if (endpoint == null) {
            endpoint = EndpointFactory.getInstance().getDefaultEndpoint();
        }

        result = send(request, endpoint, tid);
        // Result 1 picks a new default endpoint. Result 5 first counts a failure against the old
        // endpoint and then picks a new one. Result 100 and other codes keep the current endpoint.
        // Every non-zero result closes the socket below.
        switch (result) {
        case 0: {
            return result;
        }
        case 1: {
            endpoint = EndpointFactory.getInstance().getDefaultEndpoint();
            break;
        }
        case 5: {
            endpoint.incrementFailedTimes();

            endpoint = EndpointFactory.getInstance().getDefaultEndpoint();
            break;
        }
        case 100: {
            break;
        }
        }

        close();

        return result;
    }
}
