package com.sina.sinalivesdk.refactor.post.http;

/**
 * For the purpose of reducing some set of request parameter, so established.
 * 
 */
public final class HttpRequest 
{
	public HttpRequest(String url)
	{
		this.url = url;
	}
	
	/**
	 * Url
	 */
	public String url;
	
	/**
	 * HttpMethod
	 * @see HttpMethod
	 */
	public HttpMethod method = HttpMethod.GET;
	
	/**
	 * If auto redirects is enabled.
	 */
	public boolean followRedirects = true;
}
