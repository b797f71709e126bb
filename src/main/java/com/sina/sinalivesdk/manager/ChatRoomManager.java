/*
 * Builds one message for each chat room operation from the caller's request, attaches a response
 * helper that wraps the caller's callback, and hands the message to the shared client. Most
 * operations go through the client's post engine, while exitLiveRoom and checkChatRoom use
 * putRequest. joinLiveRoom queues nothing itself: it first connects the push socket, and
 * JoinRoomConnectListener queues the join message only once that connection succeeds.
 * Constants.CURRENT_ROOM_ID is shared state that joinLiveRoom sets and exitLiveRoom clears.
 * Results reach the caller asynchronously through the callback that the helper wraps.
 */
package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.models.ForbiddenUserListModel;
import com.sina.sinalivesdk.models.JoinRoomModel;
import com.sina.sinalivesdk.models.RoomProfileListModel;
import com.sina.sinalivesdk.models.RoomUserListModel;
import com.sina.sinalivesdk.refactor.messages.CheckRoomMessage;
import com.sina.sinalivesdk.refactor.messages.CreateChatRoomMessage;
import com.sina.sinalivesdk.refactor.messages.DestroyRoomMessage;
import com.sina.sinalivesdk.refactor.messages.ExitRoomMessage;
import com.sina.sinalivesdk.refactor.messages.GetAnchorLiveListMessage;
import com.sina.sinalivesdk.refactor.messages.GetForbidenUserListMessage;
import com.sina.sinalivesdk.refactor.messages.GetRoomListMessage;
import com.sina.sinalivesdk.refactor.messages.GetRoomProfileMessage;
import com.sina.sinalivesdk.refactor.messages.GetRoomUserListMessage;
import com.sina.sinalivesdk.refactor.messages.JoinRoomMessage;
import com.sina.sinalivesdk.refactor.messages.ModifyRoomMessage;
import com.sina.sinalivesdk.request.CheckRoomRequest;
import com.sina.sinalivesdk.request.CreateRoomRequest;
import com.sina.sinalivesdk.request.DestroyRoomRequest;
import com.sina.sinalivesdk.request.ExitRoomRequest;
import com.sina.sinalivesdk.request.FetchRoomForbiddenListRequest;
import com.sina.sinalivesdk.request.FetchRoomUserListRequest;
import com.sina.sinalivesdk.request.GetAnchorLiveListRequest;
import com.sina.sinalivesdk.request.GetRoomListRequest;
import com.sina.sinalivesdk.request.GetRoomProfileRequest;
import com.sina.sinalivesdk.request.JoinRoomRequest;
import com.sina.sinalivesdk.request.ModifyRoomRequest;
import com.sina.sinalivesdk.util.Constants;
import com.sina.sinalivesdk.util.WBIMLiveLog;

public class ChatRoomManager {

	/**
	 * Posts a create message; CreateRoomResponseHelper delivers the String result to the handler.
	 */
	public void createLiveRoom(CreateRoomRequest request,
			final WBIMLiveValueCallBack<String> handler) {
		CreateChatRoomMessage message = new CreateChatRoomMessage(
				WBIMLiveClient.getInstance(), request);
		message.setResponseHelper(new CreateRoomResponseHelper(handler));
		WBIMLiveClient.getInstance().getPostEngine().post(message);
	}

	/**
	 * Clears the current room and stops the heartbeat alarm before the exit request is even
	 * queued, so neither step depends on the server's answer.
	 */
	public void exitLiveRoom(final ExitRoomRequest param,
			final WBIMLiveValueCallBack<Integer> handler) {
		WBIMLiveClient client = WBIMLiveClient.getInstance();
		// An empty id marks that no room is joined; JoinRoomConnectListener uses the same value
		// after a failed connect.
		Constants.CURRENT_ROOM_ID = "";
		client.getPushEngine().cancelHeartbeatAlarm();
		ExitRoomMessage message = new ExitRoomMessage(
				WBIMLiveClient.getInstance(), param);
		message.setResponseHelper(new ExitRoomResponseHelper(handler));
		// Sent through putRequest, the path that the join and check messages also use, rather than
		// through the post engine.
		client.putRequest(message);

	}

	public void fetchLiveRoomUserList(FetchRoomUserListRequest param, final WBIMLiveValueCallBack<RoomUserListModel> callBack) {

		GetRoomUserListMessage messge = new GetRoomUserListMessage(WBIMLiveClient.getInstance(), param);
		messge.setResponseHelper(new RoomUserListResponseHelper(callBack));

		WBIMLiveClient.getInstance().getPostEngine().post(messge);
	}

	public void fetchLiveRoomForbiddenList(final FetchRoomForbiddenListRequest param,
			final WBIMLiveValueCallBack<ForbiddenUserListModel> callBack) {


		GetForbidenUserListMessage messge = new GetForbidenUserListMessage(
				WBIMLiveClient.getInstance(), param);

		messge.setResponseHelper(new ForbiddenUserListResponseHelper(callBack));


		WBIMLiveClient.getInstance().getPostEngine().post(messge);

	}

	public void modifyLiveRoom(ModifyRoomRequest param,
			final WBIMLiveValueCallBack<Integer> callBack) {


		ModifyRoomMessage messge = new ModifyRoomMessage(
				WBIMLiveClient.getInstance(), param);

		messge.setResponseHelper(new ModifyRoomResponseHelper(callBack));


		WBIMLiveClient.getInstance().getPostEngine().post(messge);
	}

	/**
	 * The room id is recorded before the socket connects; JoinRoomConnectListener later clears it
	 * on failure or sets it again on success.
	 */
	public void joinLiveRoom(JoinRoomRequest request, final WBIMLiveValueCallBack<JoinRoomModel> handler) {

		final String roomId = request.getRoom_id();
		Constants.CURRENT_ROOM_ID = roomId;

		final WBIMLiveClient client = WBIMLiveClient.getInstance();


		// Read once so that the same flag decides both the send-time record in the listener and
		// the response-time record in the helper.
		final boolean canRecord = WBIMLiveLog.getInstance().canRecord();

		JoinRoomMessage joinRoomMessage = new JoinRoomMessage(WBIMLiveClient.getInstance(), request);

		// The helper keeps the client so it can apply the heartbeat interval that the server
		// returns.
		joinRoomMessage.setResponseHelper(new JoinRoomResponseHelper(handler, canRecord, client));

		//连接socket，成功后再发送进房请求
		client.getPushEngine().connect(client.getConnListener(), new JoinRoomConnectListener(roomId, joinRoomMessage, canRecord));


	}

	/**
	 * Unlike joinLiveRoom, this leaves CURRENT_ROOM_ID alone; the room id goes only to the
	 * response helper.
	 */
	public void checkChatRoom(CheckRoomRequest param,
			final WBIMLiveValueCallBack<JoinRoomModel> callBack) {

		final String roomId = param.getRoom_id();

		CheckRoomMessage messge = new CheckRoomMessage(WBIMLiveClient.getInstance(), param);

		messge.setResponseHelper(new CheckRoomResponseHelper(callBack, roomId));

		WBIMLiveClient.getInstance().putRequest(messge);
	}

	public void getChatRoomProfile(final GetRoomProfileRequest param,
			final WBIMLiveValueCallBack<RoomProfileListModel> callBack) {

		GetRoomProfileMessage messge = new GetRoomProfileMessage(WBIMLiveClient.getInstance(), param);

		messge.setResponseHelper(new RoomProfileListResponseHelper(callBack));

		WBIMLiveClient.getInstance().getPostEngine().post(messge);

	}

	/**
	 * Reuses ExitRoomResponseHelper, since destroy reports an Integer result just as exit does.
	 */
	public void destroyLiveRoom(DestroyRoomRequest param,
			final WBIMLiveValueCallBack<Integer> callBack) {
		DestroyRoomMessage messge = new DestroyRoomMessage(WBIMLiveClient.getInstance(), param);
		messge.setResponseHelper(new ExitRoomResponseHelper(callBack));
		WBIMLiveClient.getInstance().getPostEngine().post(messge);
	}

	/**
	 * Shares RoomProfileListResponseHelper with getChatRoomProfile and getAnchorLiveList, so all
	 * three deliver a RoomProfileListModel.
	 */
	public void getRoomList(GetRoomListRequest param,
			final WBIMLiveValueCallBack<RoomProfileListModel> callBack) {
		GetRoomListMessage messge = new GetRoomListMessage(WBIMLiveClient.getInstance(), param);
		messge.setResponseHelper(new RoomProfileListResponseHelper(callBack));
		WBIMLiveClient.getInstance().getPostEngine().post(messge);
	}

	public void getAnchorLiveList(GetAnchorLiveListRequest param,
			final WBIMLiveValueCallBack<RoomProfileListModel> callBack) {
		GetAnchorLiveListMessage messge = new GetAnchorLiveListMessage(WBIMLiveClient.getInstance(), param);
		messge.setResponseHelper(new RoomProfileListResponseHelper(callBack));
		WBIMLiveClient.getInstance().getPostEngine().post(messge);
	}

}
