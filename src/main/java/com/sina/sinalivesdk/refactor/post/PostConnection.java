/*
 * Pooled connection that sends one PostData at a time and hands the reply to the request's
 * response helper. A caller first claims it with occupy(tid). send checks that tid, picks a
 * transport and clears the claim when done. The transport is an HTTP channel, an SSL dispatcher
 * for gift and text messages when Constants.NEED_SSL is set, or else a plain PostChannel. Socket
 * replies are framed by a 4-byte little-endian length and parsed as a protobuf header plus either
 * a protobuf map or a JSON body.
 */
package com.sina.sinalivesdk.refactor.post;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.google.protobuf.CodedInputStream;
import com.sina.sinalivesdk.protobuf.ResponseParser;
import com.sina.sinalivesdk.refactor.messages.DMTextMessage;
import com.sina.sinalivesdk.refactor.messages.PostData;
import com.sina.sinalivesdk.refactor.messages.PostMessage;
import com.sina.sinalivesdk.refactor.messages.ResponseHeader;
import com.sina.sinalivesdk.refactor.messages.SendGiftMessage;
import com.sina.sinalivesdk.refactor.push.dump.PacketDumper;
import com.sina.sinalivesdk.refactor.push.PostSocketDispatcher;
import com.sina.sinalivesdk.refactor.services.ChannelIO;
import com.sina.sinalivesdk.refactor.services.EndpointFactory;
import com.sina.sinalivesdk.refactor.services.ServerEndpoint;
import com.sina.sinalivesdk.util.ConnectivityTracker;
import com.sina.sinalivesdk.util.Constants;
import com.sina.sinalivesdk.util.LiveSdkLog;
import com.sina.sinalivesdk.util.ResponseFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class PostConnection implements PoolConnection {

    private final int id;
    private final AtomicInteger state = new AtomicInteger(1);// 1:创建完成，从未被使用过；2:正在和服务器通讯；4：被动关闭，重新需要初始化
    /**
     * Transaction id currently holding this connection, where 0 means free; occupy sets it by
     * compare-and-set, and send resets it to 0 when finished.
     */
    private final AtomicLong occupiedTid = new AtomicLong(0);

    private final Lock lock = new ReentrantLock();
    private Context context = null;

    /**
     * Wall-clock time of the last socket reply, 0 until one arrives; it drives the idle close.
     */
    private long lastResponseMillis = 0;
    private long lastStartNanos = 0;

    private PostChannel postChannel;
    private PostSocketDispatcher sslDispatcher;
    /**
     * Whichever socket transport the last socket send used; close(boolean) closes only this one,
     * together with httpChannel.
     */
    private ChannelIO channel = null;
    private HttpChannel httpChannel;
    public PostConnection(Context context, int id) {
        this.context = context;
        this.id = id;

        LiveSdkLog.logError("PostConnection", "connection " + id + " created.");
    }

    @Override
    public int send(PostData postData) {
        // Rejects a send whose tid differs from the one that occupied this connection, for example
        // a connection that is still free (tid 0) or claimed by another transaction.
        if (postData.tid != occupiedTid.get()) {
            throw new IllegalStateException(this + " entered invalid status, trying to send packet tid=" + postData.tid);
        }

        // close(false) only closes when more than 119500 ms have passed since the last reply.
        if(lastResponseMillis > 0) {// 之前已经请求过
            close(false);// 空闲超时则关闭socket
        }

        HashMap<Integer, Object> responseBodyObj = null;
        boolean success = false;
        // Default failure code 1 is returned if no attempt sets another.
        int result = 1;
        PostMessage request = postData.getRequest();

        // The lock is reentrant, so the inner lock calls in each branch only raise the hold count;
        // each inner finally undoes one level, and this outer hold lasts for the whole send.
        this.lock.lock();
        try {
            /**http请求**/
           if( request.isHttpRequest()){
               LiveSdkLog.logInfo("hcl","send http branch");
               this.lock.lock();
               try{
                   // Only a state of 3 rebuilds the channel; the compare-and-set moves it to 4 so
                   // the rebuild happens once.
                   if (this.state.compareAndSet(3, 4) && this.httpChannel != null) {
                       this.httpChannel.close();
                       this.httpChannel = null;
                   }
                   if( this.httpChannel == null)
                   {
                       String url = "";
                       EndpointFactory.getInstance();
                       Context context = WBIMLiveClient.getInstance().getContext();
                       SharedPreferences  sharedPreferences = context.getSharedPreferences("project_mode_live", 0);
                       if(sharedPreferences!=null && sharedPreferences.getBoolean("project_live_ps_debug_enable",false)){
                           String host = sharedPreferences.getString("project_live_replay_debug_host", "debug-host.example");
                           int port = sharedPreferences.getInt("project_live_replay_debug_port", 8080);
                           String protocol = "https://";
                           String path = "/barrage/get_messages.json";
                           url = protocol+host+":"+port+ path;
                           this.httpChannel = new HttpChannel(new ServerEndpoint( url));
                       }else{
                           url = "https://api-host.example/barrage/get_messages.json";
                           this.httpChannel = new HttpChannel(new ServerEndpoint( url));
                       }

                   }

                   // Marks the connection as communicating and records when this attempt began.
                   this.state.set(2);
                   this.lastStartNanos = System.nanoTime();
               } finally {
                   this.lock.unlock();
               }
               try {
                   final String jsonString = this.httpChannel.execute(request);
                   // A null body counts as failure 13 and is not passed to the helper; any
                   // exception during execute gives 12.
                   if (jsonString != null) {
                       if (request.getResponseHelper() != null) {
                            request.getResponseHelper().handleHttpResponse(jsonString);
                       }
                       success = true;
                       result = 0;
                   } else {
                       result = 13;
                   }
               } catch (Exception e) {
                   result = 12;
                   httpChannel.close();
                   e.printStackTrace();
               }

           }else{
                /**socket请求**/
               if ((request instanceof SendGiftMessage || request instanceof DMTextMessage)
                       && Constants.NEED_SSL) {// 送礼请求与发言请求需要加密处理的请求走ssl通道
                   Log.i("DST", "ssl");
                   this.lock.lock();
                   try {
                       if (this.state.compareAndSet(3, 4) && this.sslDispatcher != null) {
                           LiveSdkLog.logError("PostConnection", this + " initSender. close first.");
                           this.sslDispatcher.close();
                           this.sslDispatcher = null;
                       }

                       if (this.sslDispatcher == null) {
                           this.sslDispatcher = new PostSocketDispatcher(this.context);// 请求发送相关socket
                       }

                       this.state.set(2);
                       this.lastStartNanos = System.nanoTime();
                   } finally {
                       this.lock.unlock();
                   }
                   // The shared channel field is pointed at the chosen transport, so the retry
                   // loop and close(boolean) use it.
                   channel = sslDispatcher;
               } else {
                   Log.i("DST", "not ssl");
                   this.lock.lock();
                   try {
                       if (this.state.compareAndSet(3, 4) && this.postChannel != null) {
                           LiveSdkLog.logError("PostConnection", this + " initSender. close first.");
                           postChannel.close();
                           postChannel = null;
                       }

                       if (postChannel == null) {
                           postChannel = new PostChannel(context);// 请求发送相关socket
                       }

                       this.state.set(2);
                       this.lastStartNanos = System.nanoTime();
                   } finally {
                       this.lock.unlock();
                   }

                   channel = postChannel;
               }

               byte[] buffer = null;
               // Makes numberOfTimesToRetry + 1 attempts, so a retry count of 2 means 3 writes;
               // the first write takes its data from getBuffer and later ones from
               // getResendBuffer.
               for (int retryTimes = 0; retryTimes < postData.numberOfTimesToRetry + 1; retryTimes++) {
                   if (retryTimes > 0) {
                       buffer = postData.getResendBuffer();
                   } else {
                       buffer = postData.getBuffer();
                   }

                   // Write result 0 means the request went out, and the reply is then read from
                   // the same channel.
                   result = channel.write(buffer, postData.tid);

                   ConnectivityTracker.getInstance(this.context).getTracker(postData.tid);
                   System.nanoTime();

                   if (result == 0) {
                       try {
                           byte[] response = readPayload(channel.getInputStream());//接受

                           // Recorded as soon as a full frame has arrived, before it is parsed.
                           this.lastResponseMillis = System.currentTimeMillis();
                           LiveSdkLog.logDebug("PostConnection", this + " response length " + response.length + ", response: "
                                   + PacketDumper.dump(response));
                           CodedInputStream input = CodedInputStream.newInstance(response);

                           // parse response header
                           ResponseHeader responseHeader = ResponseParser.parseHeader(input);

                           // parse response body
                           if (responseHeader.isProtoBuf()){
                               // Protobuf replies become an Integer-keyed map for handleResponse;
                               // other replies are read as a JSON string for handleJsonResponse.
                               responseBodyObj = ResponseParser.parseBody(input, responseHeader);
                               if (request.getResponseHelper() != null) {
                                   request.getResponseHelper().handleResponse(result, responseHeader,
                                           responseBodyObj, postData);
                               }
                               if (LiveSdkLog.enabled) {
                                   LiveSdkLog.logInfo(request.getClass().getSimpleName(), ResponseFormatter.getInstance()
                                           .dumpMapBody(responseBodyObj, responseHeader));
                               }
                           }else {
                               String json = ResponseParser.getJosnString(input, responseHeader);
                               if (request.getResponseHelper() != null) {
                                   request.getResponseHelper().handleJsonResponse(result, responseHeader,
                                           json, postData);
                               }
                               if (LiveSdkLog.enabled) {
                                   LiveSdkLog.logInfo(request.getClass().getSimpleName(), ResponseFormatter.getInstance().dumpJson(json, responseHeader));
                               }
                           }

                           // Ends the retries on the first parsed reply; success also suppresses
                           // the failure callback after the loop.
                           success = true;
                           break;// success
                       } catch (IOException e) {
                           LiveSdkLog.error("PostConnection", this + " send failed, close sender.", e);

                           LiveSdkLog
                                   .logError("PostConnection", this + " send failed, 123retryTimes=" + retryTimes + ", 123result is " + result);
                           ConnectivityTracker.getInstance(this.context).getTracker(postData.tid);
                           new StringBuilder("recv failed: ").append(e.getMessage());

                           // A failed read closes the channel and gives code 2 for a timeout or 7
                           // for any other error; the loop then retries at once, with no sleep.
                           channel.close();
                           if (e instanceof SocketTimeoutException) {
                               result = 2;
                           } else {
                               result = 7;
                           }

                       }

                   } else {
                       LiveSdkLog.logInfo(request.getClass().getSimpleName(), " send failed, retryTimes=" + retryTimes + ", result is " + result);
                       LiveSdkLog.logError("PostConnection", this + " send failed, retryTimes=" + retryTimes + ", result is " + result);
                       // Only write failures wait 200 ms before the next attempt; an interrupt
                       // ends the retries and keeps the last write result.
                       try {
                           Thread.sleep(200);
                       } catch (InterruptedException e1) {
                           LiveSdkLog.error("PostConnection", this + " retry sleep interrupted.", e1);
                           break;
                       }
                   }
               }
           }
        } finally {
            this.lock.unlock();
            // Releases the claim even if a channel throws, so the connection can be occupied
            // again.
            this.occupiedTid.set(0);
        }

        // Failures report the last result code with a null header, for example 2 after a read
        // timeout or 13 for an empty HTTP body; successful sends were already handled above.
        if (!success && request.getResponseHelper() != null) {
            request.getResponseHelper().handleResponse(result, null, responseBodyObj, postData);
        }

        // Drops the connectivity tracker entry for this tid whatever the outcome.
        ConnectivityTracker.getInstance(this.context).removeTracker(postData.tid);

        return result;
    }

    /**
     * Reads one length-prefixed reply: four bytes give the body length, then exactly that many
     * body bytes are read and returned without the prefix.
     */
    private byte[] readPayload(InputStream is)
            throws IOException {
        if (is == null) {
            throw new IOException("readPayload stream is null."+"Mybe it's wap problem");
        }
        byte[] buf = readFully(is, 4);//获取消息总长度

        int count = 0;
        // Little-endian decode: each signed byte is first mapped to 0..255 and then shifted by
        // 8*i, so bytes 0x10 0x01 0x00 0x00 give 16 + 256 = 272.
        for (int i = 0; i < 4; i++) {
            int value = buf[i];
            if (value < 0) {
                value += 256;
            }
            count |= (value << (i << 3));
        }

        // A zero length is rejected before any allocation, and so is a negative one, which occurs
        // when the top byte is 0x80 or above.
        if (count <= 0) {
            throw new IOException(this + " reported invalid total length " + count);
        }
        LiveSdkLog.logInfo("hcl","datalength:"+count);
        try {
            return readFully(is, count);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            throw new IOException(this + " response size too large, OOM " + count);
        }
    }

    /**
     * Fills the buffer through partial reads of at most 1024 bytes each, and throws if the stream
     * ends first. For count 2500, if each read returns all it asks for, the reads are 1024, 1024
     * and then 452.
     */
    private byte[] readFully(InputStream in, int count)
            throws IOException {
        byte[] buf = new byte[count];
        int bufstart = 0;

        int toread = Math.min(count, 1024);

        while (toread > 0) {
            int len = in.read(buf, bufstart, toread);
            if (len == -1) {
                throw new IOException(this + " read -1 bytes. maybe closed.");
            }
            bufstart += len;
            if (bufstart >= count) {
                toread = 0;
            } else {
                toread = Math.min(count - bufstart, 1024);
            }
        }

        return buf;
    }

    @Override
    public void close(boolean forceClose) {
        // Closes when forced or after 119500 ms without a reply; with no reply yet (0), any
        // unforced call closes. Example: a last reply at 10000 ms and now at 130000 ms gives
        // 129500 < 130000, so it closes.
        if (forceClose || this.lastResponseMillis + 119500L < System.currentTimeMillis()) {// 超过心跳周期，则关闭重新连接
            this.lock.lock();
            try {
                if (this.channel != null) {
                    LiveSdkLog.logDebug("PostConnection", this + " close sender.");
                    channel.close();
                    this.channel = null;
                }
                if(httpChannel!=null){
                    httpChannel.close();
                    httpChannel = null;
                }
                // State 4 marks the connection as needing re-initialisation on the next send.
                this.state.set(4);
            } finally {
                this.lock.unlock();
            }
        }
    }

    @Override
    public boolean occupy(long tid) {
        // Succeeds only while the connection is free (tid 0), so two callers cannot hold it at
        // once; the winner must then call send with the same tid.
        return this.occupiedTid.compareAndSet(0, tid);
    }

    @Override
    public String toString() {
        return "[[PostConnection, id=" + this.id + ", occupied tid=" + this.occupiedTid.get() + "]]";
    }

}
