package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.json.WBIMLiveJsonUtil;
import com.sina.sinalivesdk.models.RoomProfileListModel;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;

/**
 * Response helper for room profiles: one room's, the room list, or an anchor's live rooms.
 */
class ChatRoomManager$10
  extends ResponseHelper<RoomProfileListModel>
{
  ChatRoomManager$10(ChatRoomManager manager, WBIMLiveValueCallBack callBack)
  {
    super(callBack);
  }
  
  public RoomProfileListModel getRequestResult(String response)
  {
    return WBIMLiveJsonUtil.ChatRoomAction.parseRoomProfileList(response);
  }
}
