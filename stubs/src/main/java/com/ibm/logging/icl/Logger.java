// Stand-in for the host's outside server or library (Logger): written from the callers in the program.
package com.ibm.logging.icl;

public interface Logger
{
    void log(com.ibm.logging.icl.Level level, java.lang.Class sourceClass, java.lang.String methodName, java.lang.String msgFile, java.lang.String msgKey);
    void log(com.ibm.logging.icl.Level level, java.lang.Class sourceClass, java.lang.String methodName, java.lang.String msgFile, java.lang.String msgKey, java.lang.Object insert);
    void log(com.ibm.logging.icl.Level level, java.lang.Class sourceClass, java.lang.String methodName, java.lang.String msgFile, java.lang.String msgKey, java.lang.Object[] inserts);
    void trace(com.ibm.logging.icl.TraceType type, com.ibm.logging.icl.Level level, java.lang.Class sourceClass, java.lang.String methodName, java.lang.String text);
    void trace(com.ibm.logging.icl.TraceType type, com.ibm.logging.icl.Level level, java.lang.Class sourceClass, java.lang.String methodName, java.lang.String text, java.lang.Throwable thrown);
    void trace(com.ibm.logging.icl.TraceType type, com.ibm.logging.icl.Level level, java.lang.Class sourceClass, java.lang.String methodName, java.lang.String text, boolean value);
    void trace(com.ibm.logging.icl.TraceType type, com.ibm.logging.icl.Level level, java.lang.Class sourceClass, java.lang.String methodName, java.lang.String text, byte value);
    void trace(com.ibm.logging.icl.TraceType type, com.ibm.logging.icl.Level level, java.lang.Class sourceClass, java.lang.String methodName, java.lang.String text, char value);
    void trace(com.ibm.logging.icl.TraceType type, com.ibm.logging.icl.Level level, java.lang.Class sourceClass, java.lang.String methodName, java.lang.String text, double value);
    void trace(com.ibm.logging.icl.TraceType type, com.ibm.logging.icl.Level level, java.lang.Class sourceClass, java.lang.String methodName, java.lang.String text, float value);
    void trace(com.ibm.logging.icl.TraceType type, com.ibm.logging.icl.Level level, java.lang.Class sourceClass, java.lang.String methodName, java.lang.String text, int value);
    void trace(com.ibm.logging.icl.TraceType type, com.ibm.logging.icl.Level level, java.lang.Class sourceClass, java.lang.String methodName, java.lang.String text, long value);
    void trace(com.ibm.logging.icl.TraceType type, com.ibm.logging.icl.Level level, java.lang.Class sourceClass, java.lang.String methodName, java.lang.String text, short value);
    void trace(com.ibm.logging.icl.TraceType type, com.ibm.logging.icl.Level level, java.lang.Class sourceClass, java.lang.String methodName, java.lang.String text, java.lang.String value);
    void trace(com.ibm.logging.icl.TraceType type, com.ibm.logging.icl.Level level, java.lang.Class sourceClass, java.lang.String methodName, java.lang.String text, java.lang.Object value);
    boolean isEnabled(com.ibm.logging.icl.Level level);
}
