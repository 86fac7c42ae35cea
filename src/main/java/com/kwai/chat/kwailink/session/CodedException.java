/*
 * Checked exception that carries a numeric error code alongside its message, set by the
 * constructor.
 */
package com.kwai.chat.kwailink.session;

public class CodedException extends Exception
{
    private static final long serialVersionUID = -4691985160731593680L;
    
    public int errorCode = 0;
    
    public CodedException(String message, int errorCode)
    {
        super(message);
        this.errorCode = errorCode;
    }
}
