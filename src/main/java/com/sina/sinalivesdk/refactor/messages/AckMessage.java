/*
 * Builds the acknowledgement post for received pushes. Callers fill the AckInfo list through
 * addInfo or setInfo, then call build. build turns the list, along with the current user's uid,
 * nickname and avatar from UserManager, into one JSON string carried in a single body field named
 * ack. The PollRequestHeader is created once in the constructor and reused by every build call. A
 * null or empty list yields PostData with neither header nor body.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.manager.UserManager;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PostMessage 子类
 * service: 1
 * cmd: 2
 * 
 * 该消息上传的 field 是个序列化的 JSON 字符串，包含 ack 数组 [{ack_trans, client_time}, ...] 和 requester_info
 */
public class AckMessage extends PostMessage {

	/**
	 * Pending acknowledgements in insertion order, which is also the order of the JSON ack array;
	 * setInfo may replace it with the caller's list or with null.
	 */
	private List<AckInfo> infos = new ArrayList<AckInfo>();
	
	public AckMessage(WBIMLiveClient im) {
		super(im);
		this.header = new PollRequestHeader(1, 2, this.client);
		LiveSdkLog.error("AckMessage", "constructor, " + requestInfo());
	}

	/**
	 * Appends to whatever list is current, so after setInfo(null) this throws a
	 * NullPointerException.
	 */
	public void addInfo(AckInfo info) {
		infos.add(info);
	}
	
	@Override
	public PostData build(boolean ackRequested) {
		PostData postData = null;
		
		// Returns before UserManager is read and before the header flag is marked.
		if(this.infos == null || this.infos.size() <= 0)
		{
			postData = new PostData(this, null, null, ackRequested, true);
			
			return postData;
		}
		
		UserManager um = UserManager.instance();
				
		JSONObject ACKObj = new JSONObject();
		
		JSONObject requestInfoObj = new JSONObject();
		// A JSONException is printed and swallowed, so build goes on with whatever fields were
		// already put.
		try {
			requestInfoObj.put("uid", um.getUid());
			requestInfoObj.put("nickname", um.getNickName());
			requestInfoObj.put("avatar", um.getAvatar());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSONArray infosArray = new JSONArray();
		StringBuffer logBuf = new StringBuffer();
		
		RequestSet[] obj = new RequestSet[infos.size()];
		
		try {
			// For infos (ack_trans 100, client_time 5) and (101, 7), the ack array holds
			// {client_time:5, ack_trans:100} then {client_time:7, ack_trans:101}, and the log
			// reads "trans:100, time:5, trans:101, time:7, ".
			for(int i=0; i<obj.length; ++i)
			{
				AckInfo info = infos.get(i);
				
				JSONObject item = new JSONObject();
				item.put("client_time", info.getClientTime());
				item.put("ack_trans", info.getAckTrans());
				
				infosArray.put(item);
				
				logBuf.append("trans:").append(info.getAckTrans()).append(", time:").append(info.getClientTime()).append(", ");
				
			}
			
			ACKObj.put("ack", infosArray);
			ACKObj.put("requester_info", requestInfoObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LiveSdkLog.error("AckMessage", "build, requestId=" + this.requestId() + ", ACK data infos=" + logBuf.toString());
		
		RequestSet body = new RequestSet();
		RequestField<String> infosData = new RequestField<String>("ack", 0, ACKObj.toString());
		body.put(infosData);
		
		// Sets bit 4 (value 16) on the shared header, and only when at least one ack is being
		// sent.
		this.header.markFlag(1<<4);
		
		postData = new PostData(this, this.header, body, ackRequested, true);
		
		return postData;
	}
	
	@Override
	public String requestName() {
		return "AckMessage";
	}

	/**
	 * Keeps the caller's list object itself, so the caller's later changes show up in the next
	 * build.
	 */
	public void setInfo(List<AckInfo> info) {
		this.infos = info;
	}
	
	/**
	 * One received push to acknowledge: its transaction id and how long the client held it.
	 */
	public static class AckInfo {

		private final long ackTrans;
		private final long clientTime;
		private boolean spread;

		public AckInfo(long ackTrans, long clientTime) {
			this.ackTrans = ackTrans;
			this.clientTime = clientTime;
		}

		public long getAckTrans() {
			return ackTrans;
		}

		public long getClientTime() {
			return clientTime;
		}

		public void setIsSpread(boolean spread) {
			this.spread = spread;
		}
	}
}
