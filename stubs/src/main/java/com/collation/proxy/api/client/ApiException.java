// Stand-in for the configuration database client's ApiException: the server refused or did not answer.
package com.collation.proxy.api.client;

public class ApiException extends java.lang.Exception
{
    public ApiException()
    {
    }

    public ApiException(String message)
    {
        super(message);
    }
}
