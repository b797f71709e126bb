/*
 * Runs the push connection for a WBIMLiveClient. Outgoing PostMessages are built into PostData,
 * stored in a request cache by tid and queued for a PostTask. receivePushData splits incoming
 * buffers into PushMessages for a PushBufferThread, and onResponse matches each reply to its
 * cached request by tid and calls that request's response helper. A SocketPushTaskRunner created
 * in start drives connection attempts while currentState switches between an idle and a data
 * state; heartbeats run on alarm 3. connect, checkSocketPush and the network listener do nothing
 * until start has created taskRunner.
 */
package com.sina.sinalivesdk.refactor.push;

import android.os.SystemClock;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.interfaces.WBIMLiveConnListener;
import com.sina.sinalivesdk.interfaces.WBIMLiveSocketConetListener;
import com.google.protobuf.CodedInputStream;
import com.sina.sinalivesdk.protobuf.ResponseParser;
import com.sina.sinalivesdk.refactor.messages.AckMessage;
import com.sina.sinalivesdk.refactor.messages.AckMessage.AckInfo;
import com.sina.sinalivesdk.refactor.messages.PostData;
import com.sina.sinalivesdk.refactor.messages.PostMessage;
import com.sina.sinalivesdk.refactor.messages.ResponseHeader;
import com.sina.sinalivesdk.refactor.push.dump.PacketDumper;
import com.sina.sinalivesdk.request.HeartBeatRequest;
import com.sina.sinalivesdk.util.Constants;
import com.sina.sinalivesdk.util.LiveSdkLog;
import com.sina.sinalivesdk.util.ResponseFormatter;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public final class PushEngine implements PushListener
{
	WBIMLiveClient client;
	
	private PostSender sender;
	
	private final PushTask sendTask;
	
	/**
	 * Shared with the PostTask built in the constructor; enqueue is the only place here that adds
	 * to it, and stop empties it.
	 */
	private final LinkedBlockingQueue<PostData> postQueue;
	
	private PushBufferThread dataReceiver;

	/**
	 * Set to null by stop and rebuilt by start; send checks it, so nothing is queued while the
	 * engine is stopped.
	 */
	private PushRequestMap requestCache = null;
	
	private PushSender keepAliveManager = null;
	
	/**
	 * Both states are fixed instances; currentState is compared to them with equals to tell
	 * whether the connection is in the data phase.
	 */
	PushConnector idleState;
	PushConnector dataState;
	PushConnector currentState;
	/**
	 * A new runner is created on every start, so a stopped runner is replaced rather than reused.
	 */
	SocketPushTaskRunner taskRunner = null;
    
	/**
	 * Milliseconds between heartbeats, 270 s until a heartbeat reply supplies another value.
	 */
	long heartbeatInterval = 270000L;
	
	/**
	 * Counted from construction, so checkSocketPush first finds a heartbeat due one interval after
	 * the engine is created.
	 */
	private long lastHeartbeatTime = SystemClock.elapsedRealtime();
	
	private final NetworkListener networkListener = new NetworkStatusListener(this);

	public PushEngine(WBIMLiveClient client){
	    this.client = client;
        sender = new PostSender(client, this);
        postQueue = new LinkedBlockingQueue<PostData>();
        sendTask = new PostTask(client, this, postQueue);
        LiveSdkLog.error("DMPushEngine", "push engine constructor:"+client.getUid());
        dataReceiver = new PushBufferThread(client, this);
		requestCache = new PushRequestMap();
		keepAliveManager = new PushSender(client.getContext());
	    idleState = new PushConnectState(this);
	    dataState = new DataState(this);
	    currentState = idleState;
	}
	
	/**
	 * Starts the sender, receiver and send task on the client's thread pool and registers for
	 * network changes. It then creates the task runner without starting it; connect or
	 * checkSocketPush starts it.
	 */
	public final void start(){
		LiveSdkLog.error("TAG", "push engine start ---------------");
		if(requestCache == null){
			requestCache = new PushRequestMap();
		}
		client.getThreadPool().execute(sender);
		client.getThreadPool().execute(dataReceiver);
		client.getThreadPool().execute(sendTask);
		NetworkMonitorHolder.instance.addListener(networkListener);
		taskRunner = new SocketPushTaskRunner(this); 
	}
	
	public final void stop(){
		LiveSdkLog.error("TAG", "push engine stop ---------------");
		NetworkMonitorHolder.instance.removeListener(networkListener);
		postQueue.clear();
		sendTask.execute();
		sendTask.stop();
		dataReceiver.stop();
		sender.stop();
		// taskRunner is only created in start(), so there is none to stop before the first start.
		if (taskRunner != null) {
			taskRunner.stop();
		}
		if (requestCache != null) {
			requestCache.shutdown();
			requestCache = null;
		}
		// Back to idle, with heartbeat alarm 3 cancelled, so no heartbeat fires after shutdown.
		currentState = idleState;
	    keepAliveManager.close(true);
		client.getAlarmManager().cancleAlarm(3);
	}
	
	/**
	 * A stopped runner is started. A running, connected runner has its worker interrupted. A
	 * running runner that is not connected, in the data state, sends a heartbeat once more than
	 * heartbeatInterval has passed since the last one; for example, 280000 ms elapsed against
	 * 270000 sends one.
	 */
	public final void checkSocketPush(){
		LiveSdkLog.logInfo("DMPushEngine","start checkSocketPush");
		
		if(taskRunner != null){
			if (taskRunner.isRunning()) {
				if (taskRunner != null && taskRunner.isConnected()) {
					LiveSdkLog.logInfo("DMPushEngine","Check PushTaskRunner. status: running. action: interrupt");
					taskRunner.interruptThread();
				} else {
					if (currentState.equals(dataState)) {
						LiveSdkLog.logInfo("DMPushEngine", "checkSocketPush in DataState");

						long interval = heartbeatInterval;

						if (SystemClock.elapsedRealtime() - lastHeartbeatTime > interval) {
							LiveSdkLog.logInfo("DMPushEngine", "Need to Send Heartbeat while checkSocketPush");
							sendHeartbeat();
						}
					}
				}
			} else {
				LiveSdkLog.logInfo("DMPushEngine","Check PushTaskRunner. status: not running. action: start");
				taskRunner.start();
			}
		}
		
	}
	
	/**
	 * The ack is queued without a request cache entry, so no reply is ever matched to it; the
	 * result is always 0.
	 */
	public final int sendAck(List<AckInfo> ackInfos){
    	LiveSdkLog.error("DMPushEngine", "push engine sendAck");
		AckMessage ack = new AckMessage(client);
		ack.setInfo(ackInfos);
		PostData pd = ack.build(true);
		enqueue(pd);
		return 0;
	}
    
    /**
     * Reads packets until the stream ends. Packets for another positive uid are parsed and
     * skipped, while a uid of 0 or less is accepted. Pipeline packets carry an array of nested
     * buffers in body field 0; each is parsed recursively into the same batch, with offsets
     * relative to that nested buffer.
     */
    private void parseResponses(CodedInputStream input, byte[] source,
 			PushBatch batch)
			throws IOException {
		while (!input.isAtEnd()) {
			long currentuid = client.authProvider().getUid();
			// Taken before the header is parsed, so the copied bytes start at the packet's header.
			int localOffset = input.getTotalBytesRead();
			ResponseHeader header = ResponseParser.parseHeader(input);
			long uid = header.targetUid();
			if(uid > 0 && uid != currentuid){
				//error account
				ResponseParser.parseBody(input, header);
				LiveSdkLog.logError("DMPushEngine", "error account. current account is "+currentuid+", received "+header.sequnceId()+":"+header.tid()+":"+header.prevTid()+":"+header.targetUid());
				continue;
			}
			LiveSdkLog.error("DMPushEngine","batch "+batch.hashCode()+", (sequnceId, tid, previous_tid, type, proto) is (" +header.sequnceId()+", "+header.tid()+", "
					+ header.prevTid()+", "+ header.type() + ", "+header.proto()  +")");
			
			if (header.isPipeLine()) {
				LiveSdkLog.logInfo("DMPushEngine","response isPipeline");
				HashMap<Integer, Object> body = ResponseParser.parseBody(input, header);
				Object[] array = (Object[])body.get(0);
				for(int i = 0; i < array.length; i++){
					CodedInputStream in =CodedInputStream.newInstance((byte[])array[i]);
					parseResponses(in, (byte[])array[i], batch);
				}
			} else {
				LiveSdkLog.logInfo("DMPushEngine","response not Pipeline");
				ResponseParser.parseBody(input, header);
				// For example, a packet starting at offset 40 that ends after 120 bytes have been
				// read has length 80, so source[40..120) is copied.
				int length = input.getTotalBytesRead() - localOffset;
				// The packet's bytes, header and body together, are copied from the source.
				byte[] data = java.util.Arrays.copyOfRange(source, localOffset, localOffset + length);
				LiveSdkLog.logInfo("DMPushEngine", "after paring data: "+PacketDumper.dumpBytes(data,1024));
				PushMessage response = new PushMessage();
				response.setSeq(header.sequnceId());
				response.setId(header.tid());
				response.setPrev(header.prevTid());
				response.setData(data);
				if(header.flag() > 0){
				    response.setFlags(header.flag());
				}
				response.setSendTime(System.currentTimeMillis());
				response.setExpireTime(System.nanoTime());
				batch.responses.add(response);
			}
		}

	}

	/**
	 * The queue was created without a capacity, so put does not wait; an interrupt is logged and
	 * that PostData is dropped.
	 */
	private void enqueue(final PostData postData){
    	try {
			postQueue.put(postData);
		} catch (InterruptedException e) {
			LiveSdkLog.error("DMPushEngine", "put failed",e);
		}
    }
    
     /**
      * Returns 10 once the whole buffer has parsed and the batch has gone to the receiver. It
      * returns 21 on an IOException, which the worker thread logs as a parse error; then nothing
      * from the buffer reaches the receiver, not even packets parsed before the failure.
      */
     public final int receivePushData(byte[] receiveData)
    {
		try {
			int length = receiveData.length;
	    	LiveSdkLog.error("DMPushEngine", "receive push data, totalSize="+length+", data="+(length > 1024 ? "size too large.":PacketDumper.dumpBytes(receiveData,1024)));
	    	// Large buffers are logged in 1024-byte slices; 2500 bytes give slices at offsets 0,
	    	// 1024 and 2048, the last one 452 bytes long.
	    	if (LiveSdkLog.enabled && length > 1024){
	    		for (int i = 0; i < length;){
	    			int len = Math.min(length - i, 1024);
	    			LiveSdkLog.error("DMPushEngine", "push data, offset="+i+", "+PacketDumper.dumpRange(receiveData, i, i+len));
	    			i += len;
	    		}
	    	}
	    	CodedInputStream input =CodedInputStream.newInstance(receiveData);
	    	PushBatch batch = new PushBatch();
	    	parseResponses(input, receiveData, batch);
	    	dataReceiver.receiveMessages(batch);
		} catch (IOException e) {
			LiveSdkLog.error("DMPushEngine", "receivePushData(byte[] receiveData)", e);
			return 21;
		}
    	return 10;
    }
    
    @Override
	public final void onResponse(int sequnceId, ResponseHeader header,
			HashMap<Integer, Object> body) {
		// A tid of zero or less throws. The request is removed from the cache, so a second reply
		// with the same tid finds nothing and is only logged.
		long tid = header.requestTid();
		if (tid <= 0) {
			throw new IllegalArgumentException();
		}
		
		PostData request = requestCache.removeRequest(tid);
		if (request == null) {
			LiveSdkLog.logError("DMPushEngine", "requestTid "+tid+" found nothing.");
			return;
		}
		PostMessage pm = request.getRequest();
		LiveSdkLog.error("DMPushEngine","request "+pm.requestInfo()+", tid="+tid+" comming back.");
		if(LiveSdkLog.enabled){
			LiveSdkLog.logInfo(pm.getClass().getSimpleName(), ResponseFormatter.getInstance().dumpMapBody(body,header));
		}
    
		if (pm.getResponseHelper() != null) {
			// The helper is always given code 0, since a reply reaching here counts as success.
			pm.getResponseHelper().handleResponse(0, header, body, request);
		}		
	}
    
    public final void setHeartbeatInterval(long interval){
    	heartbeatInterval = interval;
    }

	/**
	 * Before start there is no runner, so neither listener is called. A stopped runner takes the
	 * listeners and starts. A running runner answers socketListener at once from the current
	 * state, and its connListener stays unchanged.
	 */
	public final void connect(final WBIMLiveConnListener listener, WBIMLiveSocketConetListener socketListener) {
		if(taskRunner != null){
			if (!taskRunner.isRunning())
	        {
	        	taskRunner.setConnListener(listener);
	        	taskRunner.setSocketListener(socketListener);
				taskRunner.start();
	        }else{
	        	if(currentState.equals(dataState)){
	        		// Throws when socketListener is null on this path.
	        		socketListener.onConnectSuccess();
	        	}else{
	        		socketListener.onConnectFail("Connect Failed");
	        	}
	        }
		}
	}
	
	public final void send(PostMessage message){
        PostData pd = message.build(true);
        // stop() drops the request cache; until the next start nothing is sent.
        PushRequestMap cache = requestCache;
        // Reading the field once keeps the null check and addRequest on the same object. The
        // request is cached before it is queued, so even a quick reply finds it. A message whose
        // build returns null is dropped.
        if(pd != null && cache != null){
    		cache.addRequest(pd);
            enqueue(pd);
        }
	}
	
	public final boolean isReceiverActive(){
		return dataReceiver.isRunning();
	}
	
	public final void setLastHeartbeatTime(long time){
		lastHeartbeatTime = time;
	}
	
	public final void stopTaskRunner(){
		// A runner that is not running is left alone, so the engine state is not reset.
		if (taskRunner != null && taskRunner.isRunning())
        {
        	taskRunner.stopAndInterrupt();
        }
	}
	
	public final PostSender getSender(){
		return sender;
	}
	
    @Override
	public final void onClosed() {
    		if(taskRunner != null){
    			taskRunner.restart();
    		}
	}

	public final WBIMLiveClient getClient() {
		return client;
	}

	public final PushSender getKeepAliveManager(){
		return keepAliveManager;
	}
	
	public final long getHeartbeatInterval(){
		return heartbeatInterval;
	}
	
	public final void sendHeartbeat() {
		LiveSdkLog.logInfo("DST", "sendheartbeat");
		HeartBeatRequest request = new HeartBeatRequest();
		request.setRoom_id(Constants.CURRENT_ROOM_ID);
		// PushRequestHelper sends through the client singleton's engine, not through this
		// reference.
		PushRequestHelper.sendHeartBeatMessage(request, new HeartbeatCallback(this));
	}
	
	/**
	 * Used when the runner stops or is interrupted. Pending requests are cleared, so their replies
	 * can no longer be matched. Unlike stop, the cache object stays, so sends keep working.
	 */
	public final void resetState() {
        if(sendTask != null){
        	sendTask.execute();
        }
		if(requestCache != null){
			requestCache.clearRequests();
		}
		if(keepAliveManager != null){
			keepAliveManager.close(true);
		}
		cancelHeartbeatAlarm() ;
		currentState = idleState;
	}
	
	public final void cancelHeartbeatAlarm(){
		client.getAlarmManager().cancleAlarm(3);
	}
    
    public final boolean isDataConnected(){
    	// False before start, and false whenever the runner has stopped, even in the data state.
    	return (currentState.equals(dataState) && (taskRunner != null? taskRunner.isRunning() : false)) ;
    }
}
