package com.sina.sinalivesdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Heartbeat for a room with an is_anchor flag; is_anchor is always sent, while a null room_id is
 * left out.
 */
public class HeartBeatRequest extends BaseRequest
{
	private static final long serialVersionUID = 11289674160L;
	private String room_id;
	private int is_anchor;

	public int getIs_anchor()
	{
		return is_anchor;
	}

	@Override
	public JSONObject getRequestObject()
	{
		JSONObject object = new JSONObject();
		try
		{
			object.put("room_id", room_id);
			object.put("is_anchor", is_anchor);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return object;
	}

	public String getRoom_id()
	{
		return room_id;
	}

	public void setIs_anchor(int is_anchor)
	{
		this.is_anchor = is_anchor;
	}

	public void setRoom_id(String room_id)
	{
		this.room_id = room_id;
	}

}
