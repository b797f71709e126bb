package com.sina.sinalivesdk.refactor.post.http;

import android.os.Bundle;

/**
 * Wraps the {@link HttpResult} of a request.
 * 
 */
public final class HttpResponse 
{
	private HttpResult result;
	
	/**
	 * The passed bundles are replaced locally and not kept. A null result becomes an empty
	 * HttpResult, so getResponseStr never throws; a failed request's exception is thrown.
	 */
	public HttpResponse(HttpResult result, Bundle dataBundle, Bundle extraBundle) throws HttpException
	{
		dataBundle = new Bundle();
		extraBundle = new Bundle();
		
		if (result == null)
		{
			result = new HttpResult();
		}
		
		if (result.exception != null)
		{
			throw new HttpException(result.exception);
		}
		
		this.result = result;
	}
	
	public String getResponseStr()
	{
		return result.responseStr;
	}
}
