/*
 * Worker loop of SocketPushTaskRunner: while the running flag stays true it asks the engine's
 * current state to connect and acts on the returned code. Code 8 switches the engine to the data
 * state and notifies both listeners. Codes 5 and 12 stop the runner, and 12 also schedules a
 * delayed disconnect notice. Code 11 waits a second before retrying. However the loop ends, the
 * finally block clears running, connected and workerThread, so restart can then start a new
 * worker.
 */
package com.sina.sinalivesdk.refactor.push;

import com.sina.sinalivesdk.util.LiveSdkLog;

final class SocketPushTaskThread extends Thread {

	private SocketPushTaskRunner runner;

	public SocketPushTaskThread(SocketPushTaskRunner runner, String name) {
		super();
		this.runner = runner;
	}

	@Override
	public final void run()
	{
		try
		{
			// 运行状态标识为true时继续执行push任务
			while (runner.running)
			{
				LiveSdkLog.error("SocketPushTaskRunner", "SocketPushTaskThread mIsRunning" + runner.running);

				if (runner.engine != null) {

					// Each pass is one connect attempt; codes 9 and 21 are only logged, and the
					// loop tries again at once.
					int code = runner.engine.currentState.connect();
					LiveSdkLog.logInfo("SocketPushTaskRunner", "request result = " + code + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

					if (code == 8) { // 在连接成功时处于的状态
						if (runner.engine.currentState != null) {
							runner.engine.currentState = runner.engine.dataState;
							LiveSdkLog.logInfo("SocketPushTaskRunner", "SocketPushTaskThread status: running. state" + runner.engine.currentState.getClass().getSimpleName());

							if (runner.engine.currentState.equals(runner.engine.dataState))
							{
								if(runner.connListener != null){
									runner.connListener.onConnected();
								}								
								// connListener is kept for later connections, but socketListener
								// is cleared after one success or failure, so it answers only the
								// connect call that set it.
								if(runner.socketListener != null){
									runner.socketListener.onConnectSuccess();
									runner.socketListener = null;
								}																
								LiveSdkLog.logInfo("SocketPushTaskRunner","SocketPushTaskThread status: running. state is Datastate set attempts=0");
							}
						}
					} else if(code == 5){
						LiveSdkLog.logError("SocketPushTaskRunner",  "SocketPushTaskRunner: connect failed");
						if(runner.socketListener != null){
							runner.socketListener.onConnectFail("Connect Failed");
							runner.socketListener = null;
						}
						// stopAndInterrupt clears running, so the loop ends after this pass; it
						// also interrupts this thread and resets the engine.
						runner.stopAndInterrupt();
					} else if (code == 12) {
						LiveSdkLog.logError("SocketPushTaskRunner", "SocketPushTaskRunner: IO Exception");
						// 停止执行并中断线程
						runner.stopAndInterrupt();
						// The notice is only scheduled when a listener is set; after stop has
						// dropped the timer, scheduleDisconnect schedules nothing.
						if(runner.connListener != null){
							runner.scheduleDisconnect();
						}
					} else if (code == 9) {
						LiveSdkLog.logError("SocketPushTaskRunner", "no user when receive msg");

					} else if (code == 21) {
						LiveSdkLog.logError("SocketPushTaskRunner", "error when parsing push data");

					} else if (code == 11) {
						// Sleeping avoids a busy loop while no address is known; an interrupt (a
						// restart) cuts the wait short and the loop tries again while running.
						try
						{
							Thread.sleep(1000);
						}
						catch (InterruptedException e)
						{
						}
						LiveSdkLog.logError("SocketPushTaskRunner", "no address yet, sleep for a while");
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception, including one thrown by a listener callback, ends the worker; no
			// retry happens here.
			LiveSdkLog.logError("SocketPushTaskRunner", "PushTaskRunner ex: " + e.toString());
		}
		finally
		{
			LiveSdkLog.error("SocketPushTaskRunner", "resetThreadStatus");
			runner.running = false;
			runner.connected = false;
			runner.workerThread = null;
		}		
	}

}
