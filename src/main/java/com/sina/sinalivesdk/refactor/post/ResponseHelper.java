/*
 * Base for turning a server response into a typed result and reporting it to an optional callback;
 * subclasses supply getRequestResult to convert the response string. handleResponse reads the
 * result code, message and response text from body fields 0, 1 and 2. It keeps the converted
 * result for getResponseData and returns 0 on success or 1 otherwise.
 */
package com.sina.sinalivesdk.refactor.post;

import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.refactor.messages.PostData;
import com.sina.sinalivesdk.refactor.messages.ResponseHeader;
import com.sina.sinalivesdk.refactor.push.dump.PacketDumper;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.HashMap;

public abstract class ResponseHelper<T> {

    private WBIMLiveValueCallBack<T> mCallBack;
    private T mResponse;

    public ResponseHelper(WBIMLiveValueCallBack<T> callBack) {
        this.mCallBack = callBack;
    }

    public abstract T getRequestResult(String response);

    /**
     * Null until handleResponse succeeds; handleHttpResponse does not store its result here.
     */
    public T getResponseData() {

        return mResponse;
    }

    /**
     * Converts the response and reports success, with an empty request id, only when a callback is
     * set; returns 0 either way.
     */
    public int handleHttpResponse(String response) {
        // 处理http的response
        if (mCallBack != null) {
            T result = getRequestResult(response);
            mCallBack.onSuccess(result, "");
        }
        return 0;
    }

    /**
     * Returns 1 without touching the callback or the stored result.
     */
    public int handleJsonResponse(int code, ResponseHeader header, String body, PostData requestData) {

        // 处理json的response
        return 1;
    }

    public int handleResponse(int code, ResponseHeader header, HashMap<Integer, Object> body, PostData requestData) {
        if (code == 0 && header != null && body != null) {
            // A missing code reads as -1 and so takes the error path; the long is narrowed to int.
            int resultCode = (int) PacketDumper.readLong(body, 0, -1L);

            // 获取消息
            String msg = PacketDumper.readString(body, 1);
            LiveSdkLog.logInfo("hcl", "code:" + resultCode + " msg:" + msg);

            if (resultCode == 0) {
                // 获取回包数据
                String response = PacketDumper.readString(body, 2);
                LiveSdkLog.logInfo("hcl", "response:" + response);

                // 根据回包数据，转换成不同的数据
                T result = getRequestResult(response);
                mResponse = result; // 保存 返回数据

                if (mCallBack != null) {
                    mCallBack.onSuccess(result, header.requestId());
                }
                return 0;
            }

            if (mCallBack != null)
                mCallBack.onError(resultCode, msg, header.requestId());

            return 1;
        }

        // Also reached with code 0 when header or body is null, in which case the callback
        // receives error code 0.
        if (mCallBack != null)
            mCallBack.onError(code, "net error", "");
        return 1;
    }

    /**
     * Reports a network error tagged with the given request id, yet returns 0.
     */
    public int handleResponse(int code, ResponseHeader header, HashMap<Integer, Object> body, PostData requestData, String requestId) {
        if (mCallBack != null) {
            mCallBack.onError(code, "net error", requestId);
        }
        return 0;
    }

}
