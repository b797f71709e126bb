/*
 * Sends one request's bytes over the DMSocketClient socket to a secure endpoint taken from
 * EndpointFactory, and exposes that socket's input stream and close as ChannelIO. write keeps the
 * endpoint between calls. It drops both the socket and the endpoint when the device moves between
 * wifi and not-wifi. It closes the socket after every send that does not return 0.
 */
package com.sina.sinalivesdk.refactor.push;

import android.content.Context;

import com.sina.sinalivesdk.refactor.push.dump.PacketDumper;
import com.sina.sinalivesdk.refactor.services.ChannelIO;
import com.sina.sinalivesdk.refactor.services.DMSocketClient;
import com.sina.sinalivesdk.refactor.services.EndpointFactory;
import com.sina.sinalivesdk.refactor.services.ServerEndpoint;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.io.InputStream;

public final class PostSocketDispatcher extends DMSocketClient implements ChannelIO
{
	private ServerEndpoint endpoint;
	//true: wifi; false: mobile;
	private boolean onWifi;
	
	public PostSocketDispatcher(Context context){
		super(context);
	}
	
	@Override
	public final int write(byte[] data, long tid){
		int code;
		
		// Null or empty data returns 6 without touching the socket or the endpoint.
		if(data == null || data.length == 0){
            return 6;
        }
		
		//在开始发送时记录当前是wifi还是移动网络，如有网络变化，下次localsocket会重连
        boolean wifi = PacketDumper.isWifi(context);
    	LiveSdkLog.error("DMPostSocket", "Dispatcher, current network is "+(wifi?"":"not ")+"wifi");
        // onWifi starts false, so the first write made on wifi also closes the socket and picks a
        // fresh endpoint.
        if(wifi != onWifi){
            onWifi = wifi;
            close();
            endpoint = null;
        }

        if(endpoint == null){
        	endpoint = EndpointFactory.getInstance().getSecureEndpoint();
        }
        code = send(data, endpoint, tid);

        // Code 1 fetches a new endpoint for the next call; code 5 first counts a failure against
        // the current endpoint, then fetches another; every non-zero code falls through to
        // close().
        switch (code) {
        //发送成功
	        case 0:
	            return 0;
	        case 1:
	        	endpoint = EndpointFactory.getInstance().getSecureEndpoint();
	            break;
	        case 5:
	        	endpoint.incrementFailedTimes();
	        	endpoint = EndpointFactory.getInstance().getSecureEndpoint();
	            break;
	        case 100:
	            code = 100;
	            break;
	        default:
	        		break;
        }
        // Only a result of 0 leaves the socket open, so the reply can be read through
        // getInputStream.
        close();
		return code;
	}

	@Override
	public final InputStream getInputStream(){
		return super.getSocketInputStream();
	}
	
	@Override
	public final void close(){
		super.closeSocket();
	}
}
