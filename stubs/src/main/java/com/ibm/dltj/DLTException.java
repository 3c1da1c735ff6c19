// Stand-in for the host's outside server or library (DLTException): written from the callers in the program.
package com.ibm.dltj;

public class DLTException extends java.lang.Exception
{

    public DLTException(java.lang.String message)
    {
        super(message);
    }
}
