package com.sina.sinalivesdk.request;

/**
 * 检查房间: checks that the user is still in the room; answered like a join.
 */
public class CheckRoomRequest extends BaseUserRequest {

	/**
	 * Keeps operation type 0, so its body adds only room_id.
	 */
	private static final long serialVersionUID = 731045289623420571L;
}
