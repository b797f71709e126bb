/*
 * Wraps one socket to a push server, opened through SocketFactory with buffered streams, and
 * exchanges length-prefixed frames. sendPacket writes and flushes a whole packet and reports a
 * status code. receive blocks until one complete frame payload is read. close releases the streams
 * and the socket, after which receive throws IOException.
 */
package com.sina.sinalivesdk.refactor.push;

import android.content.Context;

import com.sina.sinalivesdk.refactor.post.SocketFactory;
import com.sina.sinalivesdk.refactor.push.dump.PacketDumper;
import com.sina.sinalivesdk.refactor.services.ServerEndpoint;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public final class PushSocket
{
	private ServerEndpoint address;
	private Socket socket = null;
	private Context context = null;
	private BufferedInputStream input = null;
	private BufferedOutputStream output = null;

	public PushSocket(Context context, ServerEndpoint address)
			throws IOException, KeyManagementException, NoSuchAlgorithmException
	{
		this.address = address;
		this.context = context;

		this.socket = SocketFactory.createSocket(this.context, this.address);
		// A zero timeout makes reads block indefinitely, so receive waits until data arrives or
		// the socket is closed.
		this.socket.setSoTimeout(0);
		this.socket.setSendBufferSize(65536);
		this.socket.setReceiveBufferSize(16384);

		this.input = new BufferedInputStream(this.socket.getInputStream());
		this.output = new BufferedOutputStream(this.socket.getOutputStream());
	}

	/**
	 * Returns 0 when written and flushed, and 5 when the socket is missing or not connected.
	 * Returns 1 when the write throws, after logging a dump of the packet.
	 */
	private int sendData(byte[] data)
	{
		if ((this.socket == null) || (!this.socket.isConnected()))
		{
			return 5;
		}

		try
		{
			this.output.write(data);
			this.output.flush();
			return 0;
		}
		catch (SocketException se)
		{
			LiveSdkLog.error("DMPushSocket", this.socket.toString() + " send failed, data="
					+ PacketDumper.dump(data), se);
		} catch (IOException e) {
			LiveSdkLog.error("DMPushSocket", this.socket.toString() + " send failed, data="
					+ PacketDumper.dump(data), e);
		}

		return 1;
	}

	public final int sendPacket(byte[] data, long tid)
	{
		// A null or empty packet returns 6 without touching the socket.
		return (data != null) && (data.length != 0) ? sendData(data) : 6;
	}

	public final InputStream getInputStream()
	{
		return this.input;
	}

	public final byte[] receive() throws IOException
	{
		if (this.input == null)
			throw new IOException();

		return readFrame(this.input);
	}

	private byte[] readFrame(InputStream stream) throws IOException
	{
		byte[] data;
		if (stream == null)
		{
			LiveSdkLog.logError("DMPushSocket", "readPayload stream is null.Mybe it's wap problem");
			throw new IOException("readPayload stream is null.Mybe it's wap problem");
		}

		// 4-byte little-endian length prefix
		data = readFully(stream, 4);
		int length = 0;

		// Assembles the prefix low byte first: bytes 0x10 0x00 0x00 0x00 give 16, and 0x00 0x01
		// 0x00 0x00 give 256.
		for (int i = 0; i < 4; i++)
		{
			// Maps a signed byte into 0..255 before shifting, so 0xFF adds 255 instead of
			// sign-extending to -1.
			int b = (data[i] < 0) ? data[i] + 256 : data[i];
			length |= b << (i << 3);
		}

		// A top byte of 0x80 or more yields a negative int, which is rejected here like a zero
		// length.
		if (length <= 0)
		{
			data = null;
			String megs = this + " reported invalid total length " + length;
			LiveSdkLog.logError("DMPushSocket", megs);
			throw new IOException(megs);
		}
		else
		{
			LiveSdkLog.logInfo("hcl", "datalength:" + length);

			try
			{
				data = readFully(stream, length);
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
				data = null;
				String megs = this + " response size too large, OOM " + length;
				LiveSdkLog.logError("DMPushSocket", megs);
				throw new IOException(megs);
			}
		}
		return data;
	}

	private byte[] readFully(InputStream stream, int length) throws IOException
	{
		// grow the buffer as bytes arrive instead of trusting the announced length up front
		ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(length, 1024));
		byte[] chunk = new byte[Math.min(length, 1024)];
		int readCount = 0;

		// Reads at most 1024 bytes per call and loops until length bytes are collected. A
		// 2500-byte frame is requested as 1024, 1024 and then 452.
		for (int chunkSize = Math.min(length, 1024); chunkSize > 0; chunkSize = Math.min(length - readCount, 1024))
		{
			int temp = stream.read(chunk, 0, chunkSize);
			// End of stream before the frame is complete is treated as a closed connection.
			if (temp == -1)
				throw new IOException(this + " read -1 bytes. maybe closed.");

			data.write(chunk, 0, temp);
			readCount += temp;
			if (readCount >= length)
				break;
		}

		return data.toByteArray();
	}

	public final void close()
	{
		if (this.input != null)
		{
			try
			{
				this.input.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			this.input = null;
		}

		if (this.output != null)
		{
			try
			{
				this.output.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			this.output = null;
		}

		// The socket is nulled in finally, so even a failed close leaves later sendData calls
		// returning 5.
		try
		{
			if (this.socket == null)
				return;

			LiveSdkLog.error("DMPushSocket", "hashCode=" + hashCode() + ", closeSocket:" + this.socket.toString());
			this.socket.close();
		}
		catch (IOException e)
		{
			LiveSdkLog.error("DMPushSocket", "hashCode=" + hashCode() + ", closeSocket exception", e);
		}
		finally
		{
			this.socket = null;
		}
	}
}
