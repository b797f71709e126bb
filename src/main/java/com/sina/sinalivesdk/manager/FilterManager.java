package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.concurrent.ConcurrentHashMap;

public class FilterManager
{
  /**
   * Message id to the local time it was last accepted.
   */
  private ConcurrentHashMap<Long, Long> receivedMsgTimes = new ConcurrentHashMap();
  
  private FilterManager() {}
  
  FilterManager(byte marker)
  {
    this();
  }
  
  public static FilterManager instance()
  {
    return FilterManager$LazyHolder.INSTANCE;
  }
  
  /**
   * Returns true if the id was already seen within the last 60 seconds, so it should be dropped;
   * otherwise records it and returns false.
   */
  public boolean filterId(long msgId)
  {
    LiveSdkLog.logInfo("hcl", "msgId:" + msgId);
    Long receivedTime = this.receivedMsgTimes.putIfAbsent(Long.valueOf(msgId), Long.valueOf(System.currentTimeMillis()));
    if (receivedTime == null)
    {
      LiveSdkLog.logInfo("hcl", "!contaicn" + msgId);
      new FilterManager$FilterMsgIdTask(this, this.receivedMsgTimes).start();
      return false;
    }
    LiveSdkLog.logInfo("hcl", "time:" + receivedTime + " current:" + System.currentTimeMillis());
    // An entry 60 seconds or older counts as unseen; the id is stored again with the current time.
    if (Math.abs(System.currentTimeMillis() - receivedTime) >= 60000L)
    {
      this.receivedMsgTimes.put(Long.valueOf(msgId), Long.valueOf(System.currentTimeMillis()));
      LiveSdkLog.logInfo("hcl", "!contaicn1");
      new FilterManager$FilterMsgIdTask(this, this.receivedMsgTimes).start();
      return false;
    }
    // Every call starts a new cleanup thread that removes expired entries.
    new FilterManager$FilterMsgIdTask(this, this.receivedMsgTimes).start();
    LiveSdkLog.logInfo("hcl", "contaicn");
    return true;
  }
}
