package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Background sweep that removes every entry whose stored time is 60 seconds or more from now.
 */
class FilterManager$FilterMsgIdTask
  extends Thread
{
  private ConcurrentHashMap<Long, Long> msgTimes;
  
  public FilterManager$FilterMsgIdTask(FilterManager manager, ConcurrentHashMap<Long, Long> msgTimes)
  {
    this.msgTimes = msgTimes;
  }
  
  public void run()
  {
    if (this.msgTimes != null)
    {
      // The map's iterator is weakly consistent, so the sweep can run while filterId adds or
      // removes ids without throwing.
      Iterator iterator = this.msgTimes.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        LiveSdkLog.logInfo("hcl", "time:" + entry.getValue() + "cyurr:" + System.currentTimeMillis());
        // abs means a timestamp far ahead of the clock also expires.
        if (Math.abs(System.currentTimeMillis() - ((Long)entry.getValue()).longValue()) >= 60000L) {
          iterator.remove();
        }
      }
    }
  }
}
