/*
 * Sends a PostMessage as one HTTP request: execute appends the message's request parameters to the
 * endpoint host as a query string and returns the response body as a string. Each call builds a
 * fresh HttpService and HttpRequest, so nothing carries over between calls. The ChannelIO stream
 * methods do no I/O here.
 */
package com.sina.sinalivesdk.refactor.post;

import android.util.Log;

import com.sina.sinalivesdk.refactor.messages.PostMessage;
import com.sina.sinalivesdk.refactor.post.http.HttpException;
import com.sina.sinalivesdk.refactor.post.http.HttpRequest;
import com.sina.sinalivesdk.refactor.post.http.HttpService;
import com.sina.sinalivesdk.refactor.services.ChannelIO;
import com.sina.sinalivesdk.refactor.services.ServerEndpoint;

import java.io.InputStream;

public final class HttpChannel implements ChannelIO {
    private ServerEndpoint endpoint;
    private HttpService service;
    private PostMessage message;
    private HttpRequest request;

    public final String execute(PostMessage message) throws HttpException {
        this.message = message;
        // Drops the service and request left from the previous call before they are replaced.
        close();
        service = new HttpService();
        String address = endpoint.getHost();
        String para = this.message.getHttpRequestParams();
        request = new HttpRequest(address + "?" + para);
        Log.i("DST","address:"+address);
        Log.i("DST","paras:"+para);
        String streamStr = service.request(request, null).getResponseStr();
        return streamStr;
    }
    public HttpChannel(ServerEndpoint endpoint){
        this.endpoint = endpoint;
    }
    @Override
    public int write(byte[] request, long tid) {
        return 0;
    }

    @Override
    public InputStream getInputStream() {
       return null;
    }

    @Override
    public void close() {
        if(service != null)
            service = null;
        if(request !=null)
            request = null;
    }
}
