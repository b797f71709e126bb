package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;

/**
 * Response helper for leaving a room (or, reused, for destroying one): the answer carries no value.
 */
class ChatRoomManager$3
  extends ResponseHelper<Integer>
{
  ChatRoomManager$3(ChatRoomManager manager, WBIMLiveValueCallBack callBack)
  {
    super(callBack);
  }
  
  public Integer getRequestResult(String response)
  {
    return 0;
  }
}
