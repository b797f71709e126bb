package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;

/**
 * Response helper for changing a room: the answer carries no value.
 */
class ChatRoomManager$7
  extends ResponseHelper<Integer>
{
  ChatRoomManager$7(ChatRoomManager manager, WBIMLiveValueCallBack callBack)
  {
    super(callBack);
  }
  
  public Integer getRequestResult(String response)
  {
    return 0;
  }
}
