/*
 * Estimates the offset between server and client clocks and stores it in the weibo_live_sdk_sp
 * preferences. A caller sets the send, response and server times, calls record, and later reads
 * the saved offset through getClockEclipse; canRecord tells whether enough time has passed since
 * the last saved value. initContext must come before record, which reads preferences through the
 * stored context.
 */
package com.sina.sinalivesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class WBIMLiveLog {
    public static final String KEY_CLOCK_PROOF_STATUS = "key_clock_proof_status";
    public static final String KEY_CLOCK_PROOF_GAP = "key_clock_proof_gap";
	public static final String SP_NAME = "weibo_live_sdk_sp";
    private Context context;
    private long sendTime, serverTime, responseTime, recordTime;

    private WBIMLiveLog() {
    }

    WBIMLiveLog(byte b) {
        this();
    }

    public static WBIMLiveLog getInstance() {
        return WBIMLiveLogHolder.instance;
    }

    /**
     * 是否可以记录 距上次记录超过3600毫秒才可记录
     */
    public boolean canRecord() {
        // recordTime stays 0 until a record succeeds, so the first check always allows recording;
        // after that, more than 3600 must separate now from it in currentTimeMillis units.
        return recordTime <= 0 || (System.currentTimeMillis() - recordTime) > 3600;
    }

    /**
     * 获取毫秒差 即服务器时间相对于客户端时间的偏差
     */
    public long getClockEclipse() {
        // Long.MIN_VALUE means no usable offset: no context yet, or the last record found too much
        // delay.
        long gap = Long.MIN_VALUE;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            if (sp.getBoolean(KEY_CLOCK_PROOF_STATUS, false)) {
                gap = sp.getLong(KEY_CLOCK_PROOF_GAP, Long.MIN_VALUE);
            }
        }
        return gap;
    }

    /**
     * 获取客户端返回时间
     */
    public long getResponseTime() {
        return responseTime;
    }

    /**
     * 获取客户端发送时间
     */
    public long getSendTime() {
        return sendTime;
    }

    /**
     * 获取服务器时间
     */
    public long getServerTime() {
        return serverTime;
    }

    /**
     * 初始化上下文
     */
    public void initContext(Context context) {
        this.context = context;
    }

    /**
     * 记录时差 网络延迟不超过300毫秒时才记录
     */
    public void record() {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        int maxDelay = 300;
        // Example: send 1000, response 1200, server 5200 gives a delay of 200, within 300, so gap
        // 4000 is saved; a response at 1400 would only set the status false, and getClockEclipse
        // would then return Long.MIN_VALUE.
        if (responseTime - sendTime <= maxDelay) {
            long gap = serverTime - responseTime;
            spe.putBoolean(KEY_CLOCK_PROOF_STATUS, true);
            spe.putLong(KEY_CLOCK_PROOF_GAP, gap);
            recordTime = System.currentTimeMillis();
        } else {
            spe.putBoolean(KEY_CLOCK_PROOF_STATUS, false);
        }
        spe.commit();
    }

    /**
     * 设置客户端返回时间
     */
    public void setResponseTime(long time) {
        this.responseTime = time;
    }

    /**
     * 设置客户端发送时间
     */
    public void setSendTime(long time) {
        this.sendTime = time;
    }

    /**
     * 设置服务器时间
     */
    public void setServerTime(long time) {
        this.serverTime = time;
    }
}
