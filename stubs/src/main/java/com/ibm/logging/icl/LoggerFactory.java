// Stand-in for the host's outside server or library (LoggerFactory): written from the callers in the part folders.
package com.ibm.logging.icl;

public class LoggerFactory
{

    public static java.lang.Object getLogger(java.lang.String p0)
    {
        return null;
    }
}
