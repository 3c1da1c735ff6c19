/*
 * Turns a PmZhbOSZSystemException into an English error log entry: reportMessage_eng looks up the
 * exception's group and key in the Maximo message cache, fills in its parameters and passes the
 * text to LogHelper.errorNote. If the server or message cannot be found, a fallback text naming
 * group, key and arguments is logged instead. loadMXServer wraps a RemoteException into a
 * PmZhbOSZSystemException.
 */
package com.ibm.ism.pmzhb.os.common;

import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MaxMessage;
import psdi.server.MXServer;

/**
 * This class is used to load messages from within Java code.
 */
public class PmzhbOsMessageLoader {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static void reportMessage_eng(String targetLogger, PmZhbOSZSystemException exception, Class callerClass, String callerMethod) {

        String msg = "";

        if (exception != null) {
            final String msgGroup = exception.getErrorGroup();
            final String msgKey = exception.getErrorKey();
            Object[] msgObjs = exception.getParameters();
            // The fallback is built before the lookup so any failure below still logs something;
            // for group "A", key "B" and parameters {1, "x"} it reads "Message not found: A : B 1
            // x".
            msg = "Message not found: "+msgGroup+" : "+msgKey+buildArgumentList(msgObjs);

            MXServer mxServer = null;
            try
            {
                mxServer = loadMXServer(callerClass);
                MaxMessage maxMsg = mxServer.getMaxMessageCache().getMaxMessage(msgGroup, msgKey);
                if (maxMsg != null) {
                    maxMsg.setLanguage("eng");
                    final Object[] objs = exception.getParameters();
                    // Parameters are filled in only when the array is non-null and non-empty;
                    // otherwise the plain tagged message is used.
                    if (objs != null && objs.length > 0) {
                        msg = maxMsg.getTaggedMessage(objs);
                    }
                    else {
                        msg = maxMsg.getTaggedMessage();
                    }
                }
            }
            catch (Throwable t)
            {
                // Not much can be done with this.
                t.printStackTrace(System.err);
            }

            // A null method name is replaced so the log entry always names a method.
            final String methodName = (callerMethod == null ? "<no method name>" : callerMethod);
            LogHelper.errorNote(targetLogger, callerClass, methodName, msg);
        }
    }

    /**
     * Each argument is prefixed with one space; a null or empty array gives an empty string.
     */
    private static String buildArgumentList(Object[] objs)
    {
        final StringBuilder strBuilder = new StringBuilder();

        if (objs != null) {
            for (final Object object : objs) {
                strBuilder.append(' ').append(object);
            }
        }
        return strBuilder.toString();
    }

    static MXServer loadMXServer(Class callerClass) throws PmZhbOSZSystemException {
        final String methodName = "loadMXServer()";
        MXServer mxServer = null;

        try {
            mxServer = MXServer.getMXServer();
            return mxServer;
        } catch (final RemoteException exception) {
            exception.printStackTrace(System.err);
            String msgId = "CTJZH7713E_BASE_CONNECTION_ERROR";
            final Object[] objs = { callerClass, "loadMXServer()",
                    exception.getClass().getName()+':'+' '+exception.getMessage() };
            final PmZhbOSZSystemException pmzhbException = new PmZhbOSZSystemException(msgId, objs, exception);
            // The id and arguments also go to standard error, so the failure is visible even
            // though reportMessage_eng catches and only prints what is thrown.
            System.err.println("Unreportable error: "+msgId + buildArgumentList(objs));
            throw pmzhbException;
        }
    }
}
