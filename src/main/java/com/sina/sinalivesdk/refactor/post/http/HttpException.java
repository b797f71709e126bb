package com.sina.sinalivesdk.refactor.post.http;

/**
 * Wraps the Throwable of a failed request as its cause.
 */
public final class HttpException extends BaseHttpException
{
    /**
     * A HTTP exception.
     */
    public HttpException()
    {
        super();
    }

    /**
     * A HTTP exception.
     * 
     * @param cause the cause to the exception.
     */
    public HttpException(Throwable cause)
    {
        super(cause);
    }
}
