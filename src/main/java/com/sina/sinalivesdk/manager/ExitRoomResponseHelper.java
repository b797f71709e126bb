package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;

/**
 * Response helper for leaving a room (or, reused, for destroying one): the answer carries no value.
 */
class ExitRoomResponseHelper
  extends ResponseHelper<Integer>
{
  ExitRoomResponseHelper(WBIMLiveValueCallBack callBack)
  {
    super(callBack);
  }
  
  public Integer getRequestResult(String response)
  {
    // The body is never read; the result is always 0.
    return 0;
  }
}
