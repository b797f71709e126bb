package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.json.WBIMLiveJsonUtil;
import com.sina.sinalivesdk.models.RoomProfileListModel;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;

/**
 * Response helper for room profiles: one room's, the room list, or an anchor's live rooms.
 */
class RoomProfileListResponseHelper
  extends ResponseHelper<RoomProfileListModel>
{
  RoomProfileListResponseHelper(WBIMLiveValueCallBack callBack)
  {
    super(callBack);
  }
  
  public RoomProfileListModel getRequestResult(String response)
  {
    // A missing room_info_list gives an empty list, and a missing member_num gives 0. A single
    // non-object entry gives null.
    return WBIMLiveJsonUtil.ChatRoomAction.parseRoomProfileList(response);
  }
}
