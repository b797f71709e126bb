package com.sina.sinalivesdk.refactor.post.http;

import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Performs http requests through {@link HttpRequester} and wraps the
 * results in a {@link HttpResponse}.
 */
public final class HttpService
{
    static
    {
        new HttpService();
    }
  
    public HttpService()
    {
    }

    /**
     * Copies headers into a case-insensitive map, moving the null key, which holds the status line
     * from HttpURLConnection, under "statusline". Null input is returned as null.
     */
    private static Map<String, List<String>> normalizeHeaders(Map<String, List<String>> headers)
    {
    	if (headers != null)
    	{
    		Map<String, List<String>> newHeaders = new CaseInsensitiveMap();
    		Map<String, List<String>> allHeaders = new HashMap<String, List<String>>();
    		allHeaders.putAll(headers);

    		try
    		{
    			List<String> nullKeyValues = allHeaders.remove(null);
    			if (nullKeyValues != null) {
    				allHeaders.put("statusline", nullKeyValues);
    			}

    			newHeaders.putAll(allHeaders);

    			headers = newHeaders;
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    			headers = newHeaders;
    		}
    	}

    	return headers;
    }

    /**
     * Performs the given request.
     * <p>
     * 
     * @param req
     *            the request url, method and redirect setting.
     * 
     * @param callback
     *            request callback; not passed on to the requester.
     * 
     * @return a HttpResponse object wrapping the result of the request.
     * 
     * @throws HttpException if the request failed.
     * 
     * @see HttpResponse
     */

    public HttpResponse request(HttpRequest req, HttpCallback callback) throws HttpException
    {
        HttpRequester requester = new HttpRequester();
        // This map is never passed on, so no Accept-Encoding header is sent.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip,deflate");

        // The caller's callback is not forwarded, so it never fires; the request blocks the
        // calling thread.
        HttpResult result = requester.execute(req, null);
        result.responseHeader = normalizeHeaders(result.responseHeader);

        Bundle dataBundle = new Bundle();
        Bundle extraBundle = new Bundle();

        HttpResponse response = new HttpResponse(result, dataBundle, extraBundle);

        return response;

    }

}
