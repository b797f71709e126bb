/*
 * Detects repeated message ids within a 60-second window, using one lazily created shared
 * instance. filterId stamps each id with the time it was first seen in a concurrent map and
 * returns true only for a repeat younger than 60 seconds. Every call, whether the id is new or a
 * repeat, starts a new FilterMsgIdTask thread that sweeps the map and removes entries 60 seconds
 * or older.
 */
package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FilterManager
{
  /**
   * Maps each message id to the time in milliseconds when it was last accepted as new.
   */
  private ConcurrentHashMap<Long, Long> receivedMsgTimes = new ConcurrentHashMap();
  
  private FilterManager() {}
  
  public static FilterManager instance()
  {
    return LazyHolder.INSTANCE;
  }
  
  public boolean filterId(long msgId)
  {
    LiveSdkLog.logInfo("hcl", "msgId:" + msgId);
    // putIfAbsent is atomic, so a null result means this call stored the id. For example, id 7 at
    // t=1000 returns false, at t=30000 returns true, and at t=61000 returns false and is stamped
    // again.
    Long receivedTime = this.receivedMsgTimes.putIfAbsent(Long.valueOf(msgId), Long.valueOf(System.currentTimeMillis()));
    if (receivedTime == null)
    {
      LiveSdkLog.logInfo("hcl", "!contaicn" + msgId);
      new FilterMsgIdTask(this.receivedMsgTimes).start();
      return false;
    }
    LiveSdkLog.logInfo("hcl", "time:" + receivedTime + " current:" + System.currentTimeMillis());
    // An entry 60 seconds or older counts as unseen; the id is stored again with the current time.
    if (Math.abs(System.currentTimeMillis() - receivedTime) >= 60000L)
    {
      this.receivedMsgTimes.put(Long.valueOf(msgId), Long.valueOf(System.currentTimeMillis()));
      LiveSdkLog.logInfo("hcl", "!contaicn1");
      new FilterMsgIdTask(this.receivedMsgTimes).start();
      return false;
    }
    // Repeats also start a sweep, so stale entries are removed even when no new ids arrive.
    new FilterMsgIdTask(this.receivedMsgTimes).start();
    LiveSdkLog.logInfo("hcl", "contaicn");
    return true;
  }
  
  /**
   * Holder class, so the filter is created when instance() first runs.
   */
  private static final class LazyHolder
  {
    static final FilterManager INSTANCE = new FilterManager();
  }
  
  /**
   * Scans the shared map on its own thread; iterating a ConcurrentHashMap tolerates puts from
   * filterId while the scan runs.
   */
  private static class FilterMsgIdTask
    extends Thread
  {
    private ConcurrentHashMap<Long, Long> msgTimes;
    
    public FilterMsgIdTask(ConcurrentHashMap<Long, Long> msgTimes)
    {
      this.msgTimes = msgTimes;
    }
    
    public void run()
    {
      if (this.msgTimes != null)
      {
        Iterator iterator = this.msgTimes.entrySet().iterator();
        while (iterator.hasNext())
        {
          Map.Entry entry = (Map.Entry)iterator.next();
          LiveSdkLog.logInfo("hcl", "time:" + entry.getValue() + "cyurr:" + System.currentTimeMillis());
          // Uses the same 60-second threshold as filterId, so the sweep removes only ids that
          // filterId would already treat as new.
          if (Math.abs(System.currentTimeMillis() - ((Long)entry.getValue()).longValue()) >= 60000L) {
            iterator.remove();
          }
        }
      }
    }
  }
}
