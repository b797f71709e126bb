package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.json.WBIMLiveJsonUtil;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;

/**
 * Response helper for creating a room: the id of the room created.
 */
class CreateRoomResponseHelper
  extends ResponseHelper<String>
{
  CreateRoomResponseHelper(WBIMLiveValueCallBack callBack)
  {
    super(callBack);
  }
  
  public String getRequestResult(String response)
  {
    // Gives "" when the answer lacks room_id, and null when the body is null or not JSON.
    return WBIMLiveJsonUtil.ChatRoomAction.parseRoomId(response);
  }
}
