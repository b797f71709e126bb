package com.sina.sinalivesdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request that extends BaseRequest directly, so it has no getOperationType here. Instead it writes
 * operation_type 100 into the body itself, with room id, content, extension and offset.
 */
public class CommonSDKRequest extends BaseRequest
{
	
	private static final long serialVersionUID = -7554053436798862154L;
	private String room_id;
	private String extension;
	private String content;
	private long offset;
	
	public String getContent()
	{
		return content;
	}
	public String getExtension()
	{
		return extension;
	}
	public long getOffset()
	{
		return offset;
	}

	@Override
	public JSONObject getRequestObject()
	{
		JSONObject object = new JSONObject();
		try
		{
			object.put("room_id", room_id);
			// Fixed in the body; a null room_id, content or extension is dropped by put, while
			// offset is always sent.
			object.put("operation_type", 100);
			object.put("content", content);
			object.put("extension", extension);
			object.put("offset", offset);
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
	public void setContent(String content)
	{
		this.content = content;
	}
	public void setExtension(String extension)
	{
		this.extension = extension;
	}
	public void setOffset(long offset)
	{
		this.offset = offset;
	}
	public void setRoom_id(String room_id)
	{
		this.room_id = room_id;
	}
}
