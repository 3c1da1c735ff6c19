// Stand-in for the host's outside server or library (Logger): written from the callers in the part folders.
package com.ibm.logging.icl;

public interface Logger
{
    void log(com.ibm.logging.icl.Level p0, java.lang.Class p1, java.lang.String p2, java.lang.String p3, java.lang.String p4);
    void log(com.ibm.logging.icl.Level p0, java.lang.Class p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.Object p5);
    void log(com.ibm.logging.icl.Level p0, java.lang.Class p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.Object[] p5);
    void trace(com.ibm.logging.icl.TraceType p0, com.ibm.logging.icl.Level p1, java.lang.Class p2, java.lang.String p3, java.lang.String p4);
    void trace(com.ibm.logging.icl.TraceType p0, com.ibm.logging.icl.Level p1, java.lang.Class p2, java.lang.String p3, java.lang.String p4, java.lang.Throwable p5);
    void trace(com.ibm.logging.icl.TraceType p0, com.ibm.logging.icl.Level p1, java.lang.Class p2, java.lang.String p3, java.lang.String p4, boolean p5);
    void trace(com.ibm.logging.icl.TraceType p0, com.ibm.logging.icl.Level p1, java.lang.Class p2, java.lang.String p3, java.lang.String p4, byte p5);
    void trace(com.ibm.logging.icl.TraceType p0, com.ibm.logging.icl.Level p1, java.lang.Class p2, java.lang.String p3, java.lang.String p4, char p5);
    void trace(com.ibm.logging.icl.TraceType p0, com.ibm.logging.icl.Level p1, java.lang.Class p2, java.lang.String p3, java.lang.String p4, double p5);
    void trace(com.ibm.logging.icl.TraceType p0, com.ibm.logging.icl.Level p1, java.lang.Class p2, java.lang.String p3, java.lang.String p4, float p5);
    void trace(com.ibm.logging.icl.TraceType p0, com.ibm.logging.icl.Level p1, java.lang.Class p2, java.lang.String p3, java.lang.String p4, int p5);
    void trace(com.ibm.logging.icl.TraceType p0, com.ibm.logging.icl.Level p1, java.lang.Class p2, java.lang.String p3, java.lang.String p4, long p5);
    void trace(com.ibm.logging.icl.TraceType p0, com.ibm.logging.icl.Level p1, java.lang.Class p2, java.lang.String p3, java.lang.String p4, short p5);
    void trace(com.ibm.logging.icl.TraceType p0, com.ibm.logging.icl.Level p1, java.lang.Class p2, java.lang.String p3, java.lang.String p4, java.lang.String p5);
    void trace(com.ibm.logging.icl.TraceType p0, com.ibm.logging.icl.Level p1, java.lang.Class p2, java.lang.String p3, java.lang.String p4, java.lang.Object p5);
    boolean isEnabled(com.ibm.logging.icl.Level p0);
}
