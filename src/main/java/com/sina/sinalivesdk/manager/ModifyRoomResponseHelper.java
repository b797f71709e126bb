package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;

/**
 * Response helper for changing a room: the answer carries no value.
 */
class ModifyRoomResponseHelper
  extends ResponseHelper<Integer>
{
  ModifyRoomResponseHelper(WBIMLiveValueCallBack callBack)
  {
    super(callBack);
  }
  
  public Integer getRequestResult(String response)
  {
    // The body is never read; the result is always 0.
    return 0;
  }
}
