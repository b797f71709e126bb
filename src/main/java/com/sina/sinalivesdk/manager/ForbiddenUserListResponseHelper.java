/*
 * Passes each response body to parseForbiddenUserList, so a payload that is not JSON gives a null
 * result and a missing users array an empty list.
 */
package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.json.WBIMLiveJsonUtil;
import com.sina.sinalivesdk.models.ForbiddenUserListModel;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;

/**
 * Response helper for a room's list of users forbidden to speak.
 */
class ForbiddenUserListResponseHelper
  extends ResponseHelper<ForbiddenUserListModel>
{
  ForbiddenUserListResponseHelper(WBIMLiveValueCallBack callBack)
  {
    super(callBack);
  }
  
  public ForbiddenUserListModel getRequestResult(String response)
  {
    return WBIMLiveJsonUtil.ChatRoomAction.parseForbiddenUserList(response);
  }
}
