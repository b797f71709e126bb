/*
 * Request naming an anchor by id, with operation type 3. The field owner_id is sent under the key
 * "owner_uid".
 */
package com.sina.sinalivesdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowAnchorRequest extends BaseUserRequest
{
	

	private static final long serialVersionUID = -1271302890993971687L;
	private long owner_id;

	public FollowAnchorRequest()
	{
	}

	@Override
	public int getOperationType()
	{
		return 3;
	}

	public long getOwner_id()
	{
		return owner_id;
	}

	@Override
	public JSONObject getRequestObject()
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("owner_uid", owner_id);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}

	public void setOwner_id(long owner_id)
	{
		this.owner_id = owner_id;
	}

}
