/*
 * Owns the current PushSocket and serializes sends and closes on one lock. connect replaces the
 * socket with a new one to the endpoint. send writes a request's buffer and returns the socket's
 * status code. close shuts down and drops the socket, and receive reads one frame from whichever
 * socket is current.
 */
package com.sina.sinalivesdk.refactor.push;

import android.content.Context;

import com.sina.sinalivesdk.refactor.messages.PostData;
import com.sina.sinalivesdk.refactor.services.ServerEndpoint;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class PushSender
{
	private Context context = null;
	private PushSocket socket = null;
	private final Lock lock = new ReentrantLock();

	public PushSender(Context context)
	{
		this.context = context;
	}

	public final int send(PostData data)
	{
		// Codes from the socket: 0 written, 1 I/O failure, 5 not connected, 6 null or empty
		// buffer.
		int result = 5;
		this.lock.lock();
		try
		{
			// Checked under the lock, so a close cannot null it before the send; a null socket
			// returns 1.
			if (this.socket == null)
				return 1;

			byte[] buffer = data.getBuffer();
			result = this.socket.sendPacket(buffer, data.tid);
		}
		finally
		{
			this.lock.unlock();
		}
		return result;
	}

	public final void connect(ServerEndpoint endpoint)
			throws IOException, KeyManagementException, NoSuchAlgorithmException
	{
		this.socket = new PushSocket(this.context, endpoint);
	}

	/**
	 * Does nothing when no socket is open, so it can be called repeatedly.
	 */
	public final void close(boolean flag)
	{
		this.lock.lock();
		try
		{
			if (this.socket != null)
			{
				LiveSdkLog.error("PushConnection", this + " close sender.");

				this.socket.close();
				this.socket = null;
			}
		}
		finally
		{
			this.lock.unlock();
		}
	}

	public final byte[] receive() throws IOException
	{
		// Read once, as close may clear it on another thread; no socket is a lost connection.
		PushSocket socket = this.socket;
		if (socket == null || socket.getInputStream() == null)
			throw new IOException();

		byte[] data = socket.receive();

		return data;
	}
}
