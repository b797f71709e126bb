/*
 * Sends packets over one cached socket made by SocketFactory and keeps the reply stream for the
 * caller. send takes a tracker tag for the tid, reuses the socket when its peer matches the
 * endpoint or else replaces it, configures it, writes and flushes the packet, and stores a fresh
 * buffered input stream. The caller then reads the reply through getSocketInputStream. closeSocket
 * drops socket and streams, so the next send connects again.
 */
package com.sina.sinalivesdk.refactor.services;

import android.content.Context;

import com.sina.sinalivesdk.refactor.post.SocketFactory;
import com.sina.sinalivesdk.refactor.push.dump.PacketDumper;
import com.sina.sinalivesdk.util.ConnectivityTracker;
import com.sina.sinalivesdk.util.LiveSdkLog;
import com.sina.sinalivesdk.util.TagHolder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Keeps at most one socket and reuses it across sends while the target endpoint stays the same.
 * Only closeSocket is synchronized on this object; send is not.
 */
public abstract class DMSocketClient {

    /**
     * Null means no connection; send sets it and closeSocket clears it.
     */
    private Socket socket = null;
    /**
     * Replaced on every successful send; null before the first send and after closeSocket.
     */
    private java.io.BufferedInputStream inputStream = null;
    private java.io.BufferedOutputStream outputStream = null;

    protected Context context = null;

    /**
     * Closes input, output, then the socket; each failure is only logged, and every field is
     * nulled anyway, so a later send always starts from a clean slate.
     */
    public final synchronized void closeSocket() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream = null;
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }

        try {
            if (socket != null) {
                LiveSdkLog.error("DMSocket", "hashCode=" + hashCode() + ", " + "closeSocket:" + socket.toString());
                socket.close();
            }
        } catch (IOException e) {
            LiveSdkLog.error("DMSocket", "hashCode=" + hashCode() + ", " + "closeSocket exception", e);
        } finally {
            socket = null;
        }
    }

    public DMSocketClient(Context applicationContext) {
        this.context = applicationContext;
        LiveSdkLog.error("DMSocket", "constructor, hashCode=" + hashCode());
    }

    /**
     * 发送指定数据包
     * @param packet 待发送的数据包内容
     * @param endpoint 目标服务器接入点
     * @param tid 数据包的 tid
     * @return 发送结果, 0表示成功, 1表示发送失败, 5表示没有可用连接
     */
    public final int send(byte[] packet, ServerEndpoint endpoint, long tid) {
        // Per-tid tracker tag; send records the remote address on it, or the intended host and
        // port when no connection is available.
        TagHolder tag = ConnectivityTracker.getInstance(this.context).getTracker(tid);
        if (socket == null) {
            LiveSdkLog.error("DMSocket", "hashCode=" + hashCode() + ", current socket is null, create new socket.");
            // Creation failures are only logged; socket stays null and the check below then
            // returns 5.
            try {
                socket = SocketFactory.createSocket(context, endpoint);
                InetAddress ipaddr = socket.getInetAddress();
                if (ipaddr != null) {
                    tag.setTag(ipaddr.getHostAddress());
                    socket.getPort();
                }

            } catch (Exception ec) {
                LiveSdkLog.error("DMSocket", "create socket failed:" + ec.getMessage());
                ec.getMessage();
            }
        } else { // reuse the current socket only if it points at the same endpoint
            // Starts true, so an unknown peer address or any mismatch leads to replacing the
            // socket.
            boolean wasBroken = true;
            InetAddress addrs = socket.getInetAddress();
            if (addrs != null) {
                String currentHost = addrs.getHostName();
                String curHostAddr = addrs.getHostAddress();
                tag.setTag(curHostAddr);
                socket.getPort();

                int curPort = socket.getPort();
                int nPort = endpoint.getPort();
                if (curPort == nPort) {
                    // The port must match first; then the endpoint host may equal either the
                    // resolved host name or the numeric address, so both name and numeric
                    // endpoints can reuse the socket.
                    if (currentHost.equals(endpoint.getHost()) || curHostAddr.equals(endpoint.getHost())) {
                        LiveSdkLog.error("DMSocket", "resuse socket " + socket);
                        wasBroken = false;
                    }
                }
            }
            if (wasBroken) {
                // Closing first releases the old streams before the field is overwritten by the
                // new socket.
                closeSocket();
                try {
                    socket = SocketFactory.createSocket(context, endpoint);
                    InetAddress ia = socket.getInetAddress();
                    if (ia != null) {
                        tag.setTag(ia.getHostAddress());
                        socket.getPort();
                    }
                } catch (Exception ec) {
                    LiveSdkLog.error("DMSocket", "create socket failed:" + ec.getMessage());
                    ec.getMessage();
                }
            }
        }

        LiveSdkLog.error("DMSocket", "hashCode=" + hashCode() + ", " + "current socket=" + socket);
        int ret;
        // isConnected only says the socket was connected at some point, so a reused socket the
        // peer has dropped passes here; if its write then throws, the result is 1.
        if (socket != null && socket.isConnected()) {
            try {
                // 64 KiB send and 16 KiB receive buffers; the 20000 ms timeout bounds each
                // blocking read on the stored input stream to 20 seconds.
                socket.setSendBufferSize(64 * 1024);
                socket.setReceiveBufferSize(16 * 1024);
                socket.setSoTimeout(20000);

                // The streams are wrapped again on every send. The input stream stored here is
                // what getSocketInputStream later hands out for reading the reply.
                inputStream = new BufferedInputStream(socket.getInputStream());
                outputStream = new BufferedOutputStream(socket.getOutputStream());
                // The flush pushes the whole packet out of the buffer before 0 is returned.
                outputStream.write(packet, 0, packet.length);
                outputStream.flush();

                ret = 0;
            } catch (SocketException e) {
                LiveSdkLog.error("DMSocket", socket.toString() + " send failed, data=" + PacketDumper.dump(packet),
                        e);
                new StringBuilder("send failed: ").append(e.getMessage());
                closeSocket();
                ret = 1;
            } catch (IOException e) {
                LiveSdkLog.error("DMSocket", socket.toString() + " send failed, data=" + PacketDumper.dump(packet),
                        e);
                new StringBuilder("send failed: ").append(e.getMessage());
                closeSocket();
                ret = 1;
            }
        } else {
            // If nothing has replaced the tag's "N/A", it is given the endpoint host and port so
            // the failure shows where a connection was wanted.
            if ("N/A".equals(tag.getTag())) {
                tag.setTag("Hostinfo: " + endpoint.getHost() + ":" + endpoint.getPort());
            }
            ret = 5;
        }

        return ret;
    }

    /**
     * Holds the reply stream from the last successful send; it is not synchronized, and it returns
     * null after closeSocket.
     */
    public final BufferedInputStream getSocketInputStream() {
        return this.inputStream;
    }

}
