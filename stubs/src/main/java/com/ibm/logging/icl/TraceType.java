// Stand-in for the host's outside server or library (TraceType): written from the callers in the part folders.
package com.ibm.logging.icl;

public class TraceType
{
    public static final java.lang.Object ENTER = null;
    public static final java.lang.Object EXIT = null;
    public static final com.ibm.logging.icl.TraceType NOTE = null;
}
