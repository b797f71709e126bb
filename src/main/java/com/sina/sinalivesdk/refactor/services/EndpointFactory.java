package com.sina.sinalivesdk.refactor.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.sinalivesdk.WBIMLiveClient;

/**
 * Provider static data that client used
 *
 */
public final class EndpointFactory {

    /**
     * Debug preferences can override the host and port; otherwise the fixed endpoint on port 8080
     * is used as type 1, a plain socket.
     */
    public static ServerEndpoint getDefaultEndpoint() {
        ServerEndpoint endpoint = null;
        SharedPreferences sharedPref = WBIMLiveClient.getInstance().getContext()
				.getSharedPreferences("project_mode_live",
						Context.MODE_PRIVATE);

        if (sharedPref != null && sharedPref.getBoolean("project_live_ps_debug_enable", false)) {
			String host = sharedPref.getString("project_live_ps_debug_host", "im.live.example");
			int port = sharedPref.getInt("project_live_ps_debug_port", 8080);
			endpoint = new ServerEndpoint(host, port, 1);
		} else {
			endpoint = new ServerEndpoint("im.live.example", 8080, 1);
		}

        return endpoint;
    }
    
    
    /**
     * Same as the default endpoint, but on port 443 as type 2, an SSL socket.
     */
    public static ServerEndpoint getSecureEndpoint() {
    	ServerEndpoint endpoint = null ;
    	SharedPreferences sharedPref = WBIMLiveClient.getInstance().getContext()
				.getSharedPreferences("project_mode_live",
						Context.MODE_PRIVATE);
		if (sharedPref != null && sharedPref.getBoolean("project_live_ps_debug_enable", false)) {
			String host = sharedPref.getString("project_live_ps_debug_host", "im.live.example");
			int port = sharedPref.getInt("project_live_ps_debug_port", 443);
			endpoint = new ServerEndpoint(host, port, 2);
		} else {
			endpoint = new ServerEndpoint("im.live.example", 443, 2);
		}
		return endpoint;
    }

    public static EndpointFactory getInstance() {
        return FactoryHolder.instance;
    }

}
