package com.sina.sinalivesdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for a room's messages from an offset. It has both a JSON body and an HTTP parameter
 * form.
 */
public class GetMessageRequest extends BaseRequest{
	
	private static final long serialVersionUID = 883817497370627431L;
	private String room_id;
	private long start_offset;
	
	public String getRoom_id() {
		return room_id;
	}
	public long getStart_offset() {
		return start_offset;
	}
	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}
	public void setStart_offset(long start_offset) {
		this.start_offset = start_offset;
	}
	@Override
	public JSONObject getRequestObject() {
		
		JSONObject object = new JSONObject();
		try {
			object.put("room_id", room_id);
			// The body sends start_offset under the key "start_time".
			object.put("start_time", start_offset);
			object.put("source", "YOUR_APP_SOURCE");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	
	@Override
	public String getHttpRequestParams() {
		// No URL encoding; room "r1" at offset 5 gives
		// "source=YOUR_APP_SOURCE&room_id=r1&start_offset=5", and a null room gives
		// "room_id=null".
		StringBuilder sb = new StringBuilder();
		sb.append("source=");
		sb.append("YOUR_APP_SOURCE");
		sb.append("&");
		sb.append("room_id=");
		sb.append(room_id);
		sb.append("&");
		sb.append("start_offset=");
		sb.append(start_offset);
		return sb.toString();
	}
	

}
