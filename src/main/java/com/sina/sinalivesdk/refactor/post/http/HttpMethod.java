/*
 * Request verbs; getValue gives the string passed to setRequestMethod.
 */
package com.sina.sinalivesdk.refactor.post.http;

public enum HttpMethod
{
    GET("GET"),

    POST("POST");

    private String value;

    private HttpMethod(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
