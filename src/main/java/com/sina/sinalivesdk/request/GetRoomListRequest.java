/*
 * Asks for a list of rooms; operation type 11 selects this operation.
 */
package com.sina.sinalivesdk.request;

/**
 * 获取房间列表
 */
public class GetRoomListRequest extends BaseUserRequest {

	private static final long serialVersionUID = 731045289623490571L;

	@Override
	public int getOperationType() {
		return 11;
	}
}
