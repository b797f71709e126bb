/*
 * Asks for the room's list of muted users; operation type 5 selects it.
 */
package com.sina.sinalivesdk.request;

/**
 * 获取房间禁言列表
 */
public class FetchRoomForbiddenListRequest extends BaseUserRequest {

	private static final long serialVersionUID = 731045289623470571L;

	@Override
	public int getOperationType() {
		return 5;
	}
}
