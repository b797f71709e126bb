/*
 * Request with an int type and a long mid, both always sent (0 when unset). Its operation type is
 * the constant 10.
 */
package com.sina.sinalivesdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞消息请求
 *
 */
public class CommentLikeRequest extends BaseUserRequest
{
	private static final long serialVersionUID = 9182045562544920597L;
	private int type;
	private long mid;

	public long getMid()
	{
		return mid;
	}

	@Override
	public int getOperationType()
	{
		return 10;
	}

	@Override
	public JSONObject getRequestObject()
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("type", type);
			jsonObject.put("mid", mid);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}

	public int getType()
	{
		return type;
	}

	public void setMid(long mid)
	{
		this.mid = mid;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
