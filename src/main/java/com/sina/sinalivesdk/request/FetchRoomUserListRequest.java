/*
 * Asks for the list of the room's members; operation type 4 selects it.
 */
package com.sina.sinalivesdk.request;

/**
 * 获取房间成员列表
 */
public class FetchRoomUserListRequest extends BaseUserRequest {

	private static final long serialVersionUID = 731045289623460571L;

	@Override
	public int getOperationType() {
		return 4;
	}
}
