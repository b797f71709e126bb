/*
 * Asks to leave the room; operation type 0, so the body carries only room_id.
 */
package com.sina.sinalivesdk.request;

/**
 * 退出房间请求
 */
public class ExitRoomRequest extends BaseUserRequest {

	private static final long serialVersionUID = 731045289623430571L;
}
