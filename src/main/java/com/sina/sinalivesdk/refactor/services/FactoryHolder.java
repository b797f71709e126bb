/*
 * Holds the shared EndpointFactory, built when this class is first loaded. The static block builds
 * one endpoint of type 1 and one backup endpoint with port 0 and type 3.
 */
package com.sina.sinalivesdk.refactor.services;

import java.util.ArrayList;
import java.util.List;

final class FactoryHolder {
	
    static EndpointFactory instance = new EndpointFactory();

    static {
        List<ServerEndpoint> endpointList = new ArrayList<ServerEndpoint>();
        endpointList.add(new ServerEndpoint("10.85.9.133", 12580, 1));
        List<ServerEndpoint> backupEndpointList = new ArrayList<ServerEndpoint>();
        backupEndpointList.add(new ServerEndpoint("http://10.85.9.133:12580"));
    }

}
