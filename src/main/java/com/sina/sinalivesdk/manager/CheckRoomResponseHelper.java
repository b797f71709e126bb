/*
 * Parses the answer to a room check as a join answer and, when the base handling reports success,
 * marks the checked room as the current one in Constants.CURRENT_ROOM_ID.
 */
package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.json.WBIMLiveJsonUtil;
import com.sina.sinalivesdk.models.JoinRoomModel;
import com.sina.sinalivesdk.refactor.messages.PostData;
import com.sina.sinalivesdk.refactor.messages.ResponseHeader;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;
import com.sina.sinalivesdk.util.Constants;

import java.util.HashMap;

/**
 * Response helper for checking a room: answered like a join; once confirmed, the room becomes the
 * current one again, which the heartbeats name.
 */
class CheckRoomResponseHelper
  extends ResponseHelper<JoinRoomModel>
{
  /**
   * The room this check is for, set once by the constructor.
   */
  private String roomId;
  
  CheckRoomResponseHelper(WBIMLiveValueCallBack callBack, String roomId)
  {
    super(callBack);
    this.roomId = roomId;
  }
  
  public JoinRoomModel getRequestResult(String response)
  {
    return WBIMLiveJsonUtil.ChatRoomAction.parseJoinRoomModel(response);
  }
  
  public int handleResponse(int statusCode, ResponseHeader header, HashMap<Integer, Object> directData, PostData responseData)
  {
    // The base handling runs first; only a result of 0 replaces CURRENT_ROOM_ID, so a failed check
    // leaves the previous value.
    int result = super.handleResponse(statusCode, header, directData, responseData);
    if (result == 0) {
      Constants.CURRENT_ROOM_ID = this.roomId;
    }
    return result;
  }
}
