/*
 * Drives a repeating live heartbeat by chaining one-shot AlarmManager alarms. Pending intents are
 * kept per alarm type in a map, and intervals in a SparseArray, with both guarded by the map's
 * monitor. registerAlarm builds and schedules a broadcast intent, and only the heartbeat type
 * produces one. registerAlarmReceiver must be called with that same action for the nested receiver
 * to hear it. On each broadcast the receiver sends a heartbeat, cancels the fired alarm and
 * schedules the next one, one interval later.
 */
package com.sina.sinalivesdk.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.util.Constants;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.Collection;
import java.util.HashMap;

public class PushAlarmManager {

    /**
     * The full action is this prefix plus Constants.CURRENT_APP_KEY. registerAlarm builds it the
     * same way and AlarmReceiver matches against it, so all three must stay in step.
     */
    public static final String HEARTBEAT_ALARM_ACTION_PREFIX = "com.sina.sinalivesdk.action.heartbeat.";
    public static final int ALARM_TYPE_LIVE_HEARTBEAT = 3;

    private AlarmManager alarmManager;
    private PushAlarmManager.AlarmReceiver alarmReceiver;
    /**
     * Keyed by alarm type. Its monitor is also the lock for intervals, in every synchronized block
     * of the class.
     */
    private HashMap<Integer, PendingIntent> pendingIntents = new HashMap<Integer, PendingIntent>();
    private SparseArray<Long> intervals = new SparseArray<Long>();
    /**
     * Records whether registerAlarmReceiver actually registered, so unRegisterAlarmReceiver calls
     * unregisterReceiver only after a successful registration.
     */
    private boolean receiverRegistered = false;

    private Context context;

    WBIMLiveClient liveClient;

    public PushAlarmManager(WBIMLiveClient liveClient, Context context) {
        this.context = context;
        this.liveClient = liveClient;
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        alarmReceiver = new PushAlarmManager.AlarmReceiver(this);
    }

    private void logAlarms(){
        // Produces text such as "Alarm:[all=1;type=3,<intent>]". Callers already hold the
        // pendingIntents lock, so the key snapshot and the size agree.
        StringBuffer stringBuffer = new StringBuffer("Alarm:[all="+pendingIntents.size()+";type=");
        Object[] types = pendingIntents.keySet().toArray();
        for (int i = 0; i < pendingIntents.size(); i++) {
            stringBuffer.append(types[i]+",").append(pendingIntents.get(types[i]));
        }
        stringBuffer.append("]");
        LiveSdkLog.logInfo("PushAlarmManager", stringBuffer.toString());
    }

    public void cancleAlarm(int pushtype) {
        synchronized (pendingIntents) {
            // The stored interval is dropped even when no pending intent exists for this type.
            if (intervals.get(pushtype) != null) {
                intervals.remove(pushtype);
            }
            PendingIntent pendingIntent = pendingIntents.get(pushtype);
            if (pendingIntent != null) {
                // The map entry is removed before the system alarm is cancelled. After this,
                // containAlarm reports false for the type.
                pendingIntents.remove(pushtype);
                alarmManager.cancel(pendingIntent);
            }else {
                LiveSdkLog.logInfo("PushAlarmManager", "cancleAlarm" + "[type=" + pushtype + "]"+" not get PendingIntent");
            }
            logAlarms();
        }
    }

    public void cancleAllAlarm() {
        synchronized (pendingIntents) {
            Collection<PendingIntent> clt = pendingIntents.values();
            for (PendingIntent pendingIntent : clt) {
                alarmManager.cancel(pendingIntent);
            }
            logAlarms();
            // The map is cleared only after every stored intent has been cancelled. Intervals are
            // cleared with it.
            pendingIntents.clear();
            intervals.clear();
        }
    }


    public boolean containAlarm(int alarmType) {
        synchronized (pendingIntents) {
            logAlarms();
            boolean result = false;
            if (pendingIntents != null) {
                result = pendingIntents.containsKey(alarmType);
                LiveSdkLog.logInfo("PushAlarmManager", "containAlarm function is invoked! " + "result:" + result);
            }else {
                LiveSdkLog.logInfo("PushAlarmManager", "containAlarm function is invoked! " + "result:" + result);
            }
            return result;
        }
    }

    /**
     * Reads without taking the lock. It returns 0 when no interval is stored, for example right
     * after cancleAlarm for that type.
     */
    public long getIntervalByType(int pushtype) {

        if (intervals != null && intervals.get(pushtype) != null) {
            return intervals.get(pushtype);
        }

        return 0;
    }

    public void registerAlarm(int pushtype, long interval, long startTime) {
        synchronized (pendingIntents) {
            // The interval is stored for any type, including one for which no intent is built
            // below.
            intervals.put(pushtype, interval);
            PendingIntent pendingIntent = pendingIntents.get(pushtype);

            // An existing pending intent for the type is reused, so calling again only moves the
            // alarm's trigger time.
            if (null == pendingIntent) {
                Intent intent = null;

                switch (pushtype) {
                    case ALARM_TYPE_LIVE_HEARTBEAT: {
                        LiveSdkLog.logInfo("PushAlarmManager", "register alarm: action = "
                                + HEARTBEAT_ALARM_ACTION_PREFIX + Constants.CURRENT_APP_KEY);
                        intent = new Intent(HEARTBEAT_ALARM_ACTION_PREFIX
                                + Constants.CURRENT_APP_KEY);
                    }
                    break;
                    default:
                        break;
                }

                // Any type other than ALARM_TYPE_LIVE_HEARTBEAT returns here without scheduling
                // anything.
                if (intent == null) {
                    return;
                }

                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                pendingIntents.put(pushtype, pendingIntent);
                logAlarms();
            }

            // startTime is on the SystemClock.elapsedRealtime() clock, and the alarm wakes the
            // device. set fires once, and the interval argument is not passed in, so repeating
            // depends on the receiver.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime, pendingIntent);
        }

    }

    public void registerAlarmReceiver(String action) {
        LiveSdkLog.logInfo("PushAlarmManager", "register alarmReceiver: action = " + action);

        // A null or empty action skips registration and leaves receiverRegistered unchanged.
        if (!TextUtils.isEmpty(action)) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            context.registerReceiver(alarmReceiver, filter);
        }

    }

    @Override
    public String toString() {
        synchronized (pendingIntents) {
            StringBuffer stringBuffer = new StringBuffer("Alarm:[all=" + pendingIntents.size() + ";type=");
            Object[] types = pendingIntents.keySet().toArray();
            for (int i = 0; i < pendingIntents.size(); i++) {
                stringBuffer.append(types[i] + ",");
            }
            stringBuffer.append("]");
            return stringBuffer.toString();
        }
    }

    public void unRegisterAlarmReceiver() {
        LiveSdkLog.logInfo("PushAlarmManager", "unregister alarmReceiver");
        if (alarmReceiver != null && receiverRegistered) {
            receiverRegistered = false;
            context.unregisterReceiver(alarmReceiver);
        }
    }

    /**
     * Static, so it holds its manager only through the explicit owner field.
     */
    private static class AlarmReceiver extends BroadcastReceiver {

        private PushAlarmManager owner;

        AlarmReceiver(PushAlarmManager manager) {
            this.owner = manager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                LiveSdkLog.logInfo("PushAlarmManager", "AlarmReceiver onReceive");

                if (intent == null) {
                    return;
                }

                String action = intent.getAction();

                // Broadcasts with any other action are ignored.
                if ((PushAlarmManager.HEARTBEAT_ALARM_ACTION_PREFIX
                        + Constants.CURRENT_APP_KEY).equals(action)) {
                    // The interval is read from the push engine on every firing, so a changed
                    // interval takes effect at the next rescheduling.
                    long heartBeatActiveInteval = owner.liveClient.getPushEngine().getHeartbeatInterval();
                    Log.i("DST","onRecive:"+System.currentTimeMillis()+", intercal:"+heartBeatActiveInteval);
                    owner.liveClient.getPushEngine().sendHeartbeat();
                    // Cancelling first removes the entry, so the check below succeeds and a new
                    // alarm is set. With an interval of 30000 and elapsedRealtime at 100000, the
                    // next alarm fires at 130000.
                    owner.cancleAlarm(PushAlarmManager.ALARM_TYPE_LIVE_HEARTBEAT);
                    if (!owner.containAlarm(PushAlarmManager.ALARM_TYPE_LIVE_HEARTBEAT)) {
                        long startTime = SystemClock.elapsedRealtime() + heartBeatActiveInteval;
                        owner.registerAlarm(PushAlarmManager.ALARM_TYPE_LIVE_HEARTBEAT,
                                heartBeatActiveInteval, startTime);
                        LiveSdkLog.logInfo("PushAlarmManager",
                                "no ALARM_TYPE_HEARTBEAT, add it!"
                                        + " heartBeatActiveInteval:" + heartBeatActiveInteval);
                    }
                }

            } catch (Exception e) {
                // Errors are logged together with the intent's action. If an error ends this
                // firing before the alarm is rescheduled, no later alarm is scheduled here.
                LiveSdkLog.logError("PushAlarmManager", "AlarmReceiver onReceive err:" + e.toString() + "action: "
                        + intent.getAction());
            }
        }

    }

}
