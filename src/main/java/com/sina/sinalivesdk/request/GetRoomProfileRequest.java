/*
 * Asks for the room's profile information; operation type 6 selects it.
 */
package com.sina.sinalivesdk.request;

/**
 * 获取房间信息
 */
public class GetRoomProfileRequest extends BaseUserRequest {

	private static final long serialVersionUID = 731045289623480571L;

	@Override
	public int getOperationType() {
		return 6;
	}
}
