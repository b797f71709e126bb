package com.sina.sinalivesdk.refactor.services;

public final class ServerEndpoint {
    
    private String host;
    
    private int port;
    
    /**
     * times that connect the endpoint failed
     */
    private int failedTimes = 0;
    
    /**
     * 1 for a plain socket, 2 for SSL; SocketFactory takes no other.
     */
    private int type;
    
    public ServerEndpoint(String host, int port, int type) {
        this.host = host;
        this.port = port;
        this.type = type;
    }
    
    /**
     * With this constructor the port stays 0 and the type is 3.
     */
    public ServerEndpoint(String host) {
        this.host = host;
        this.type = 3;
    }
    
    public final String getHost() {
        return this.host;
    }
    
    public final int getPort() {
        return this.port;
    }
    
    /**
     * This count is only shown in toString; nothing here reads it for a decision.
     */
    public final void incrementFailedTimes() {
        failedTimes++;
    }
    
    public final int getType() {
        return this.type;
    }
    
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append("host=").append(this.host);
        sb.append(", ");
        sb.append("port=").append(this.port);
        sb.append(", ");
        sb.append("failedTimes=").append(this.failedTimes);
        sb.append("]");
        return sb.toString();
    }

}
