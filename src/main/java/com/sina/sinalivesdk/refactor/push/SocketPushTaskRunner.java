package com.sina.sinalivesdk.refactor.push;

import com.sina.sinalivesdk.interfaces.WBIMLiveConnListener;
import com.sina.sinalivesdk.interfaces.WBIMLiveSocketConetListener;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * SocketPush任务管理器
 */
public final class SocketPushTaskRunner
{
    //PushTaskRunner当前状态
    volatile boolean running = false;
    
    //true/connected; false/disconnected
    volatile boolean connected = false;

    //PushTaskRunner 执行线程
    // The worker clears it as it ends, so each use reads it once.
    volatile Thread workerThread = null;

    // SocketTask执行结果的连接回调接口
    WBIMLiveConnListener connListener = null;

    WBIMLiveSocketConetListener socketListener = null;
    
    PushEngine engine;
    
    private Timer timer = null;
    
    volatile TimerTask disconnectTask = null;
    
    /** 
     * 启动PushTaskRunner的线程
     */
    public final void start()
    {
        //无论重连多少次都需要重置执行状态
    	// One timer serves every restart; a new one only after stop() cancelled it.
    	if (timer == null) {
    		timer = new Timer();
    	}
    	// The flag must be true before the thread starts, or its loop exits at once.
    	running = true;
    	// Each start begins in the idle (connect) state, so a restart reconnects rather than
    	// resuming the data state.
    	engine.currentState = engine.idleState;
        Thread worker = new SocketPushTaskThread(this, "SocketPushTask-Runner");
        workerThread = worker;
        worker.start();
    }

    public SocketPushTaskRunner(PushEngine engine){
    	this.engine = engine;
    }
    
    
    
    public final void setConnListener(WBIMLiveConnListener listener){
    	if(listener != null){
    		connListener = listener;
    	}
    }
    
    public final void setSocketListener(WBIMLiveSocketConetListener listener){
    	socketListener = listener;
    }
    
    //重置push服务运行状态为停止，外部调用
    public final void stop()
    {
    	// Cancelling and dropping the timer ends its thread and stops later scheduleDisconnect calls
    	// from firing.
    	if (timer != null) {
    		timer.cancel();
    	}
    	timer = null;
        running = false;
        connListener = null;
        socketListener = null;

        //尽快停掉维护长连接的子线程
        Thread worker = workerThread;
        if(worker != null)
        {
			// The interrupt only ends a blocking wait; the loop itself exits because running is
			// false.
			worker.interrupt();
			if(engine != null){
				engine.resetState();
			}
        }
    }

    //设置执行状态为停止，并中断执行线程，外部调用
    public final void stopAndInterrupt(){
    	// Unlike stop(), the listeners and timer are kept, so a disconnect can still be reported
    	// afterwards.
    	running = false;
    	
    	//尽快停掉维护长连接的子线程
        Thread worker = workerThread;
        if(worker != null)
        {
			worker.interrupt();
			if(engine != null){
				engine.resetState();
			}
        }
    }
    
    public final void interruptThread(){
    	Thread worker = workerThread;
    	if(worker != null){
			worker.interrupt();
    	}
    }
    
    //判断线程运行状态，供内部调用
    final boolean isRunning()
    {
        return running;
    }
    final boolean isConnected(){
    	return connected;
    }
    
    public final void restart()
    {
        // 如果正在执行push任务，则将现有的执行线程立即中断，加快重试流程
        Thread worker = workerThread;
        if (worker != null)
        {
            // While connecting, an interrupt is enough to retry; in the data state the engine is
            // reset so the thread reconnects from idle.
            if(engine.currentState.equals(engine.idleState)){
            	LiveSdkLog.logInfo("SocketPushTaskRunner", "ConnectionState when restartPush，just interrupt");
            	worker.interrupt();
            }else if(engine != null){
            	engine.resetState();
            }
        }
        else
        {
            // No thread exists, so a fresh one is started.
            start();
        }
    }
    public final synchronized void scheduleDisconnect(){
    	// At most one pending disconnect notice, though the network listener and the worker thread
    	// both ask for it on one drop; the task clears the field when it runs, allowing the next one.
    	if (disconnectTask == null){
        	disconnectTask = new SocketDisconnectTask(this);
            if (disconnectTask != null) {
                if(timer != null){
                	// The 3000 ms delay lets a quick reconnect happen before listeners hear of the
                	// disconnect.
                	timer.schedule(disconnectTask, 3000);
                }
            }
        }
    }
    
}
