/*
 * Turns each response body into a RoomUserListModel through parseRoomUserList; a missing total
 * becomes 0 and missing users an empty list.
 */
package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.json.WBIMLiveJsonUtil;
import com.sina.sinalivesdk.models.RoomUserListModel;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;

/**
 * Response helper for a room's user list.
 */
class RoomUserListResponseHelper
  extends ResponseHelper<RoomUserListModel>
{
  RoomUserListResponseHelper(WBIMLiveValueCallBack callBack)
  {
    super(callBack);
  }
  
  public RoomUserListModel getRequestResult(String response)
  {
    return WBIMLiveJsonUtil.ChatRoomAction.parseRoomUserList(response);
  }
}
