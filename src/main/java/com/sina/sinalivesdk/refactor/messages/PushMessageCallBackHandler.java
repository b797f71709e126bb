/*
 * Delivers a parsed push message to every listener registered on the client singleton, in list
 * order. A message that needs an ack is first checked against FilterManager by its mid, and if it
 * is filtered no listener is called.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.interfaces.WBIMLiveListener;
import com.sina.sinalivesdk.manager.FilterManager;
import com.sina.sinalivesdk.models.PushMessageModel;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.ArrayList;

class PushMessageCallBackHandler {
  
  
  public static void notifyAllMessageListener(int result, PushMessageModel pushmsg, String requestId) {
    ArrayList<WBIMLiveListener> listeners = WBIMLiveClient.getInstance().getMessageListeners();
    
    // Only needack messages go through the filter; all others are delivered without the check.
    if(pushmsg.isNeedack()){
      boolean needfilter = FilterManager.instance().filterId(pushmsg.getMsg().getMid());
      LiveSdkLog.logInfo("hcl","need filter:"+needfilter) ;
      if(needfilter)return ;
    }
    
    // The list is read once from the singleton, and each listener gets the same result, model and
    // request id.
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onNewMessage(result, pushmsg, requestId);
    }
    
  }
  
}
