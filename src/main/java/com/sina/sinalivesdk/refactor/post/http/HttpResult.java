/*
 * Holds everything one request produced: what was sent, the status, headers and body received,
 * three timestamps, and any failure. HttpRequester fills it field by field as the request
 * progresses. So a result from a failed request keeps whatever was set before the exception, and
 * the later fields stay at their defaults.
 */
package com.sina.sinalivesdk.refactor.post.http;

import java.util.List;
import java.util.Map;

public final class HttpResult
{
    public String                  requestUrl;
	public String                  requestMethod;
    /**
     * Added into requestTotalLength when that is computed.
     */
    public long                    requestPostContentLength;
	/**
	 * Request line characters plus requestPostContentLength.
	 */
	public long                    requestTotalLength;// 只统计获得的的字符串的长度
    public Map<String, List<String>> requestHeader;
    public int                     responseStatusCode;
    public Map<String, List<String>> responseHeader;
    public String                  responseStr;
    public byte[]                   responseByteArray;
    /**
     * Starts as the Content-Length header, which may be -1. It becomes the number of bytes read
     * when the body is consumed.
     */
    public long                    responseContentLength;
    /**
     * The three timestamps are milliseconds from System.currentTimeMillis. Subtracting them gives
     * the connect time and the total time.
     */
    public long requestTime;
    public long responseTime;
    public long finishTime;
    /**
     * Non-null marks a failed request. HttpResponse throws it wrapped in HttpException.
     */
    public Throwable exception;
    

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("HttpResult").append(" ");
		builder.append("[");
		builder.append("requestUrl=").append(requestUrl).append(", ");
		builder.append("requestMethod=").append(requestMethod).append(", ");
		builder.append("requestPostContentLength=").append(requestPostContentLength).append(", ");
		builder.append("requestTotalLength=").append(requestTotalLength).append(", ");
		builder.append("requestHeader=").append(requestHeader).append(", ");
		builder.append("responseStatusCode=").append(responseStatusCode).append(", ");
		String headerStr;
		// A null header map prints as "null" rather than throwing.
		if (responseHeader != null)
		{
			headerStr = responseHeader.toString();
		} else
		{
			headerStr = "null";
		}
		builder.append("responseHeader=").append(headerStr).append(", ");
		builder.append("responseStr=").append(responseStr).append(", ");
		builder.append("responseByteArray=").append(responseByteArray).append(", ");
		builder.append("responseContentLength=").append(responseContentLength).append(", ");
		builder.append("requestTime=").append(requestTime).append(", ");
		builder.append("responseTime=").append(responseTime).append(", ");
		builder.append("finishTime=").append(finishTime).append(", ");
		builder.append("exception=").append(exception);
		builder.append("]");
		return builder.toString();
	}
	
	


}
