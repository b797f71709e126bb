package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.json.WBIMLiveJsonUtil;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;

/**
 * Response helper for creating a room: the id of the room created.
 */
class ChatRoomManager$5
  extends ResponseHelper<String>
{
  ChatRoomManager$5(ChatRoomManager manager, WBIMLiveValueCallBack callBack)
  {
    super(callBack);
  }
  
  public String getRequestResult(String response)
  {
    return WBIMLiveJsonUtil.ChatRoomAction.parseRoomId(response);
  }
}
