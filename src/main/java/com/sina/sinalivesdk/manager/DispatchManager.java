/*
 * Posts one address request per sendDispath call. The message is built from the client singleton
 * and given a response helper that parses the body into a DispatchModel for the callback. It is
 * then posted on the client's post engine.
 */
package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.json.WBIMLiveJsonUtil;
import com.sina.sinalivesdk.models.DispatchModel;
import com.sina.sinalivesdk.refactor.messages.DMDispathMessage;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;
import com.sina.sinalivesdk.request.DispathRequest;

/**
 * Asks the chat service, over the post connection, which push servers serve a room.
 */
public class DispatchManager {

	private static final DispatchManager INSTANCE = new DispatchManager();

	public static DispatchManager instance() {
		return INSTANCE;
	}

	public void sendDispath(DispathRequest request, WBIMLiveValueCallBack<DispatchModel> callBack) {
		DMDispathMessage message = new DMDispathMessage(WBIMLiveClient.getInstance(), request);
		// The anonymous helper only parses; a body without server_address parses to null.
		message.setResponseHelper(new ResponseHelper<DispatchModel>(callBack) {
			@Override
			public DispatchModel getRequestResult(String body) {
				return WBIMLiveJsonUtil.ChatRoomAction.parseDispatchModel(body);
			}
		});
		WBIMLiveClient.getInstance().getPostEngine().post(message);
	}
}
