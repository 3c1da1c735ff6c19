// Stand-in for the host's outside server or library (IMBotException): written from the callers in the program.
package com.ibm.tivoli.im.bot.exception;

public class IMBotException extends java.lang.Exception
{
    public IMBotException(Throwable cause)
    {
        super(cause);
    }
}
