package com.sina.sinalivesdk.interfaces;

import com.sina.sinalivesdk.models.PushMessageModel;

/**
 * Receives each message that the chat service pushes to the current room.
 */
public interface WBIMLiveListener {

	boolean onNewMessage(int msgType, PushMessageModel data, String requestId);
}
