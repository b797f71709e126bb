package com.sina.sinalivesdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room creation request, built on BaseRequest, which writes its own operation_type of 1 into the
 * body. Its settings are name, introduction, notification, member limit and praise flag.
 */
public class CreateRoomRequest extends BaseRequest
{
	private static final long serialVersionUID = 135326437891L;
	private String room_id;
	private String name;
	private String introduction;
	private String notification;
	private int allow_praise;
	private int max_member;

	public int getAllow_praise()
	{
		return allow_praise;
	}

	public String getIntroduction()
	{
		return introduction;
	}

	public int getMax_member()
	{
		return max_member;
	}

	public String getName()
	{
		return name;
	}

	public String getNotification()
	{
		return notification;
	}

	@Override
	public JSONObject getRequestObject()
	{
		JSONObject object = new JSONObject();
		try
		{
			// A null room_id, name, introduction or notification is dropped by put; the two int
			// fields are always sent, as 0 if never set.
			object.put("room_id", room_id);
			object.put("name", name);
			// Hard-coded per class, since BaseRequest subclasses have no operation-type hook.
			object.put("operation_type", 1);
			object.put("introduction", introduction);
			object.put("notification", notification);
			object.put("max_member", max_member);
			object.put("allow_praise", allow_praise);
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

	public void setAllow_praise(int allow_praise)
	{
		this.allow_praise = allow_praise;
	}

	public void setIntroduction(String introduction)
	{
		this.introduction = introduction;
	}

	public void setMax_member(int max_member)
	{
		this.max_member = max_member;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setNotification(String notification)
	{
		this.notification = notification;
	}

	public void setRoom_id(String room_id)
	{
		this.room_id = room_id;
	}

}
