// Stand-in for the host's outside server or library (TraceType): written from the callers in the program.
package com.ibm.logging.icl;

public class TraceType
{
    public static final TraceType ENTER = new TraceType();
    public static final TraceType EXIT = new TraceType();
    public static final TraceType NOTE = new TraceType();
}
