// Stand-in for the host's provisioning server (ValidationException): written from the callers in the program.
package com.thinkdynamics.kanaha.util.exception;

public class ValidationException extends java.lang.Exception
{

    public ValidationException(java.lang.Object errorCode, java.lang.String detail)
    {
    }
}
