// Stand-in for the host's outside server or library (Level): written from the callers in the part folders.
package com.ibm.logging.icl;

public class Level
{
    public static final com.ibm.logging.icl.Level ERROR = null;
    public static final com.ibm.logging.icl.Level FINE = null;
    public static final com.ibm.logging.icl.Level FINER = null;
    public static final java.lang.String FINEST = "FINEST";
    public static final com.ibm.logging.icl.Level INFO = null;
    public static final java.lang.String VERBOSE = "VERBOSE";
    public static final com.ibm.logging.icl.Level WARNING = null;
}
