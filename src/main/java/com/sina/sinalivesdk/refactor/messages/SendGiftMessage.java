/*
 * Packages a SendGiftRequest for posting. The constructor fixes the request header from 9, 4 and
 * the inherited auth provider, and build turns the request JSON into the message body.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.SendGiftRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

public class SendGiftMessage extends PostMessage {

    private SendGiftRequest request;

    public SendGiftMessage(final WBIMLiveClient client, final SendGiftRequest request) {
        super(client);
        this.request = request;
        this.header = new RequestHeader(9, 4, authProvider);
    }

    @Override
    public PostData build(final boolean ackRequested) {
        LiveSdkLog.logInfo("SendGiftMessage", this.request.getRequestJson());

        RequestSet body = new RequestSet();
        body.put(new RequestField<>("request", 0, this.request.getRequestJson()));
        // Each call builds a new body and PostData around the same header. The ack flag comes from
        // the caller, and the last PostData argument is always true.
        PostData postData = new PostData(this, header, body, ackRequested, true);
        return postData;
    }

    @Override
    public String requestName() {
        return "SendGiftMessage";
    }
}
