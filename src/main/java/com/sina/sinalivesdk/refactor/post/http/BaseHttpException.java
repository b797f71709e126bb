package com.sina.sinalivesdk.refactor.post.http;

/**
 * Checked base type for HTTP failures; it only carries a cause.
 */
public class BaseHttpException extends Exception
{
    /**
     * A HTTP exception.
     */
    public BaseHttpException()
    {
        super();
    }

    /**
     * A HTTP exception.
     * 
     * @param cause the cause to the exception.
     */
    public BaseHttpException(Throwable cause)
    {
        super(cause);
    }
}
