/*
 * Asks to destroy the room in room_id; operation type 3 names this operation.
 */
package com.sina.sinalivesdk.request;

/**
 * 销毁聊天室
 */
public class DestroyRoomRequest extends BaseUserRequest {

	private static final long serialVersionUID = 731045289623450571L;

	@Override
	public int getOperationType() {
		return 3;
	}
}
