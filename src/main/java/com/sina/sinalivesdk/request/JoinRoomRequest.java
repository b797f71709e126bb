/*
 * Asks to join the room; operation type 0, so only room_id goes.
 */
package com.sina.sinalivesdk.request;

/**
 * 加入房间请求
 */
public class JoinRoomRequest extends BaseUserRequest {

	private static final long serialVersionUID = 731045289623410571L;
}
