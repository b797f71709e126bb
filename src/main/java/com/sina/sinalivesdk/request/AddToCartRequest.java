/*
 * Request with one content string, put under "content"; its operation type is the constant 6. A
 * null content leaves the key out, because org.json put with null removes it.
 */
package com.sina.sinalivesdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class AddToCartRequest extends BaseUserRequest
{
	private static final long serialVersionUID = 7811949244473502766L;
	private String content;
	
	public String getContent()
	{
		return content;
	}
	@Override
	public int getOperationType()
	{
		return 6;
	}
	@Override
	public JSONObject getRequestObject()
	{
		JSONObject jsonObject=new JSONObject();
		try
		{
			jsonObject.put("content", content);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}
	public void setContent(String content)
	{
		this.content = content;
	}
}
