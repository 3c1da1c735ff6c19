// Stand-in for the host's outside server or library (SchedulerException): written from the callers in the program.
package com.ibm.tivoli.maximo.skd.util;

public class SchedulerException extends java.lang.Exception
{

    public SchedulerException(java.lang.String key, java.lang.Object[] params, java.lang.Exception cause)
    {
    }
}
