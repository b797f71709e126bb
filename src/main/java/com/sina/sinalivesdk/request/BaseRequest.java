/*
 * Base for every request: it keeps the result state, error code and message, and it builds the
 * outgoing JSON. Subclasses supply the body through getRequestObject; getRequestJson adds the
 * current user's identity to it.
 */
package com.sina.sinalivesdk.request;

import com.sina.sinalivesdk.manager.UserManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest implements RequestResult, Serializable
{
	private static final long	serialVersionUID	= 66661L;
	private int					state				= 0;
	/**
	 * Stays -1 until setErrorCode is called.
	 */
	private int					errorCode			= -1;
	private String				errorMsg;

	@Override
	public int errorCode()
	{
		return errorCode;
	}

	@Override
	public String errorMsg()
	{
		return errorMsg;
	}

	@Override
	public void setErrorCode(int code)
	{
		errorCode = code;
	}

	@Override
	public void setErrorMsg(String msg)
	{
		errorMsg = msg;
	}

	@Override
	public void setState(int state)
	{
		this.state = state;
	}

	@Override
	public int state()
	{
		return state;
	}


	/**
	 * Builds a fresh body on each call and adds "requester_info" with uid, nickname and avatar
	 * from UserManager at that moment. For example, {"content":"hi","requester_info":{"uid":…}}.
	 * JSON errors are only printed, so a partial requester_info can still be sent.
	 */
	public String getRequestJson()
	{
		UserManager userManager = UserManager.instance();
		JSONObject jsonObject = getRequestObject();
		JSONObject requester_info = new JSONObject();
		try
		{
			requester_info.put("uid", userManager.getUid());
			requester_info.put("nickname", userManager.getNickName());
			requester_info.put("avatar", userManager.getAvatar());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("requester_info", requester_info);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public abstract JSONObject getRequestObject();
	/**
	 * Empty by default; subclasses that need URL parameters override it.
	 */
	protected String getHttpRequestParams()
	{
		return "";
	}
}
