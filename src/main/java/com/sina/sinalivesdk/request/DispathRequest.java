package com.sina.sinalivesdk.request;

/**
 * 同步地址: asks which push servers serve the room.
 */
public class DispathRequest extends BaseUserRequest {

	/**
	 * Keeps operation type 0; only room_id is added to its body.
	 */
	private static final long serialVersionUID = 731045289623440571L;
}
