/*
 * Sends chat-room actions for the live SDK and hands each result back through a typed callback.
 * Each public method follows the same three steps. It wraps the caller's request in a message
 * object together with the shared WBIMLiveClient singleton. It attaches a ResponseHelper subclass,
 * built around the caller's callback, that turns the raw response body into the callback's result
 * type. It then posts the message to the client's post engine. The class keeps no state of its
 * own, and only SendGiftMessage, getReplayMessage and sendMessage read the body; every other
 * method reports a fixed 0.
 */
package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.json.WBIMLiveJsonUtil;
import com.sina.sinalivesdk.models.GiftModel;
import com.sina.sinalivesdk.models.GiftResponseModel;
import com.sina.sinalivesdk.models.HistoryMessagesModel;
import com.sina.sinalivesdk.models.PushMessageModel;
import com.sina.sinalivesdk.refactor.messages.AddToCartMessage;
import com.sina.sinalivesdk.refactor.messages.CommentLikeMessage;
import com.sina.sinalivesdk.refactor.messages.CommonSDKMessage;
import com.sina.sinalivesdk.refactor.messages.DMTextMessage;
import com.sina.sinalivesdk.refactor.messages.FocusAnchorMessage;
import com.sina.sinalivesdk.refactor.messages.ForBiddenMessage;
import com.sina.sinalivesdk.refactor.messages.GetMsgMessage;
import com.sina.sinalivesdk.refactor.messages.LikeMessage;
import com.sina.sinalivesdk.refactor.messages.RewardMessage;
import com.sina.sinalivesdk.refactor.messages.SendGiftMessage;
import com.sina.sinalivesdk.refactor.messages.SetAdminMessage;
import com.sina.sinalivesdk.refactor.messages.SetTopMessage;
import com.sina.sinalivesdk.refactor.messages.ShareChatRoomMessage;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;
import com.sina.sinalivesdk.request.AddToCartRequest;
import com.sina.sinalivesdk.request.AdminRequest;
import com.sina.sinalivesdk.request.CommentLikeRequest;
import com.sina.sinalivesdk.request.CommonSDKRequest;
import com.sina.sinalivesdk.request.FollowAnchorRequest;
import com.sina.sinalivesdk.request.ForBidMsgRequest;
import com.sina.sinalivesdk.request.GetMessageRequest;
import com.sina.sinalivesdk.request.LikeRequest;
import com.sina.sinalivesdk.request.RewardRequest;
import com.sina.sinalivesdk.request.SendGiftRequest;
import com.sina.sinalivesdk.request.SendMsgRequest;
import com.sina.sinalivesdk.request.SetTopRequest;
import com.sina.sinalivesdk.request.ShareRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

import org.json.JSONObject;

public class MsgManager {
    /**
     * 送礼物
     * @param request
     * @param callBack
     */
    public void SendGiftMessage(SendGiftRequest request, WBIMLiveValueCallBack<GiftResponseModel> callBack) {
        // The message takes both the client singleton and the request, so whatever the request
        // holds is what gets sent.
        SendGiftMessage message = new SendGiftMessage(WBIMLiveClient.getInstance(), request);
        // The helper is attached before posting, so it is already in place when the post engine
        // handles the message. It yields either a filled GiftResponseModel or null.
        message.setResponseHelper(new ResponseHelper<GiftResponseModel>(callBack) {
            @Override
            public GiftResponseModel getRequestResult(String body) {
                // A missing body gives a null result instead of throwing while the JSON is built.
                if (null == body) {
                    return null;
                }

                try {
                    GiftResponseModel giftResponseModel = new GiftResponseModel();
                    JSONObject jsonObject = new JSONObject(body);
                    // optLong returns 0 when a key is absent or not numeric. For example, a body
                    // of {"current_coins":120} gives current_coins 120, gift_available_num 0 and
                    // anchor_coins 0.
                    long current_coins = jsonObject.optLong("current_coins");
                    long gift_available_num = jsonObject.optLong("gift_available_num");
                    long anchor_coins = jsonObject.optLong("anchor_coins");

                    // gift_info is optional. When it is absent or not a JSON object, the model's
                    // gift_info is never set, but the coin counts below are still filled in.
                    JSONObject giftObj = jsonObject.optJSONObject("gift_info");
                    if (giftObj != null) {
                        GiftModel giftModel = new GiftModel();
                        // Missing fields default the org.json way: optString gives an empty string
                        // and optInt gives 0.
                        String id = giftObj.optString("id");
                        String name = giftObj.optString("name");
                        int type = giftObj.optInt("type");
                        int total_num = giftObj.optInt("total_num");
                        giftModel.setId(id);
                        giftModel.setName(name);
                        giftModel.setType(type);
                        giftModel.setTotal_num(total_num);

                        giftResponseModel.setGift_info(giftModel);
                    }

                    // The top-level counts are copied only after the optional gift block, so they
                    // are set whether or not gift_info was present.
                    giftResponseModel.setCurrent_coins(current_coins);
                    giftResponseModel.setGift_available_num(gift_available_num);
                    giftResponseModel.setAnchor_coins(anchor_coins);

                    return giftResponseModel;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        // Posting last means the message is complete, with its response helper attached, when it
        // is handed to the client's post engine.
        WBIMLiveClient.getInstance().getPostEngine().post(message);
    }

    /**
     * 添加至购物车
     * @param request
     * @param callBack
     */
    public void addToCart(AddToCartRequest request, WBIMLiveValueCallBack<Integer> callBack) {
        AddToCartMessage message = new AddToCartMessage(WBIMLiveClient.getInstance(), request);
        message.setResponseHelper(new ResponseHelper<Integer>(callBack) {
            @Override
            public Integer getRequestResult(String body) {
                // The body is not read. Any response that reaches the helper maps to 0.
                return 0;
            }
        });
        WBIMLiveClient.getInstance().getPostEngine().post(message);
    }

    /**
     * 关注主播
     * @param request
     * @param callBack
     */
    public void followAnchor(FollowAnchorRequest request, WBIMLiveValueCallBack<Integer> callBack) {
        // Same flow as addToCart, but it uses the follow request and a FocusAnchorMessage.
        FocusAnchorMessage message = new FocusAnchorMessage(WBIMLiveClient.getInstance(), request);
        message.setResponseHelper(new ResponseHelper<Integer>(callBack) {
            @Override
            public Integer getRequestResult(String body) {
                // A follow result carries no data. The callback receives 0 whatever the body
                // holds.
                return 0;
            }
        });
        WBIMLiveClient.getInstance().getPostEngine().post(message);
    }

    /**
     * 禁言
     * @param request
     * @param callBack
     */
    public void forBidMessage(ForBidMsgRequest request, WBIMLiveValueCallBack<Integer> callBack) {
        ForBiddenMessage message = new ForBiddenMessage(WBIMLiveClient.getInstance(),request);
        message.setResponseHelper(new ResponseHelper<Integer>(callBack) {
            @Override
            public Integer getRequestResult(String body) {
                // The body is ignored here as well, so the caller only learns that a response
                // arrived.
                return 0;
            }
        });
        WBIMLiveClient.getInstance().getPostEngine().post(message);
    }

    /**
     * 获取回放消息
     * @param request
     * @param callBack
     */
    public void getReplayMessage(GetMessageRequest request, WBIMLiveValueCallBack<HistoryMessagesModel> callBack) {
        GetMsgMessage message = new GetMsgMessage(WBIMLiveClient.getInstance(),request);
        // Only this method switches its message to HTTP mode. Every other message in this class
        // keeps whatever default its message class uses.
        message.setIsHttpRequest(true);
        message.setResponseHelper(new ResponseHelper<HistoryMessagesModel>(callBack) {
            @Override
            public HistoryMessagesModel getRequestResult(String body) {
                // The raw body is logged before parsing, so a history that fails to parse can
                // still be inspected in the log.
                LiveSdkLog.logInfo("GetMsgMessage","response:"+body);
                // Parsing is delegated completely, and the body is passed through without a null
                // check in this class.
                return WBIMLiveJsonUtil.ChatRoomAction.parseHistoryMessages(body);
            }
        });
        WBIMLiveClient.getInstance().getPostEngine().post(message);
    }

    /**
     * 点赞
     * @param request
     * @param callBack
     */
    public void like(LikeRequest request, WBIMLiveValueCallBack<Integer> callBack) {
        LikeMessage message = new LikeMessage(WBIMLiveClient.getInstance(), request);
        message.setResponseHelper(new ResponseHelper<Integer>(callBack) {
            @Override
            public Integer getRequestResult(String body) {
                // Like results, like the other action results, come back as a constant 0.
                return 0;
            }
        });
        WBIMLiveClient.getInstance().getPostEngine().post(message);
    }


    /**
     * 打赏
     * @param request
     * @param callBack
     */
    public void reward(RewardRequest request, WBIMLiveValueCallBack<Integer> callBack) {
        RewardMessage message = new RewardMessage(WBIMLiveClient.getInstance(), request);
        message.setResponseHelper(new ResponseHelper<Integer>(callBack) {
            @Override
            public Integer getRequestResult(String body) {
                // Reward results are reduced to 0, so any amount or balance in the body does not
                // reach the caller.
                return 0;
            }
        });
        WBIMLiveClient.getInstance().getPostEngine().post(message);
    }

    /**
     * 弹幕点赞
     * @param request
     * @param callBack
     */
    public void sendCommentLikeMsg(CommentLikeRequest request, WBIMLiveValueCallBack<Integer> callBack) {
        CommentLikeMessage message = new CommentLikeMessage(WBIMLiveClient.getInstance(), request);
        message.setResponseHelper(new ResponseHelper<Integer>(callBack) {
            @Override
            public Integer getRequestResult(String body) {
                // Comment-like responses are not parsed. The callback always receives 0.
                return 0;
            }
        });
        WBIMLiveClient.getInstance().getPostEngine().post(message);
    }

    /**
     * sdk commen 消息
     * @param request
     * @param callBack
     */
    public void sendCommonSDKMessage(CommonSDKRequest request, WBIMLiveValueCallBack<Integer> callBack) {
        CommonSDKMessage message = new CommonSDKMessage(WBIMLiveClient.getInstance(), request);
        message.setResponseHelper(new ResponseHelper<Integer>(callBack) {
            @Override
            public Integer getRequestResult(String body) {
                // The common SDK message reports a constant 0 as well, whatever its request
                // carried.
                return 0;
            }
        });
        WBIMLiveClient.getInstance().getPostEngine().post(message);
    }

    /**
     * 发送消息
     * @param request
     * @param callBack
     */
    public void sendMessage(SendMsgRequest request, WBIMLiveValueCallBack<PushMessageModel> callBack) {
        DMTextMessage message = new DMTextMessage(WBIMLiveClient.getInstance(), request);
        message.setResponseHelper(new ResponseHelper<PushMessageModel>(callBack) {
            @Override
            public PushMessageModel getRequestResult(String body) {
                // The sent message is parsed by UserAction.paserPushMessage and passed on as a
                // PushMessageModel. No null or error handling happens in this class.
                return WBIMLiveJsonUtil.UserAction.paserPushMessage(body);
            }
        });
        WBIMLiveClient.getInstance().getPostEngine().post(message);
    }

    /**
     * 设管
     * @param request
     * @param callBack
     */
    public void setAdmin(AdminRequest request, WBIMLiveValueCallBack<Integer> callBack) {
        SetAdminMessage message = new SetAdminMessage(WBIMLiveClient.getInstance(), request);
        message.setResponseHelper(new ResponseHelper<Integer>(callBack) {
            @Override
            public Integer getRequestResult(String body) {
                // Admin changes report only 0. The body is not read.
                return 0;
            }
        });
        WBIMLiveClient.getInstance().getPostEngine().post(message);
    }

    /**
     * 公告
     * @param request
     * @param callBack
     */
    public void setMessageTop(SetTopRequest request, WBIMLiveValueCallBack<Integer> callBack) {
        SetTopMessage message = new SetTopMessage(WBIMLiveClient.getInstance(), request);
        message.setResponseHelper(new ResponseHelper<Integer>(callBack) {
            @Override
            public Integer getRequestResult(String body) {
                // Pinning an announcement returns 0 to the callback, with no check of the body.
                return 0;
            }
        });
        WBIMLiveClient.getInstance().getPostEngine().post(message);
    }

    /**
     * 分享
     * @param request
     * @param callBack
     */
    public void share(ShareRequest request, WBIMLiveValueCallBack<Integer> callBack) {
        ShareChatRoomMessage message = new ShareChatRoomMessage(WBIMLiveClient.getInstance(), request);
        message.setResponseHelper(new ResponseHelper<Integer>(callBack) {
            @Override
            public Integer getRequestResult(String body) {
                // Share results follow the same rule as the other actions: the helper returns 0
                // without reading the body.
                return 0;
            }
        });
        WBIMLiveClient.getInstance().getPostEngine().post(message);
    }
}
