package com.ibm.ism.pmzhb.common;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MaxMessage;
import psdi.server.MXServer;

/**
 * Very small class for the extraction of messages from exceptions and from the
 * MAXIMO repository.
 * <p>
 * 
 */
public class PmzhbOsMessageLoader {

	/**
	 * Standard copyright message.
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * I report a message by loading the information required for the message
	 * from the MX message repository.
	 * <p>
	 * In case of the message not being defined in the message catalog, i
	 * construct a message from the exceptions data content which includes
	 * message group, message key and the parameters.
	 * <p>
	 * The message is written to the specified logger.
	 * 
	 * @param targetLogger
	 *            logger to report to
	 * @param exception
	 *            exception to use
	 * @param clazz
	 *            class reporting the message
	 * @param methodName
	 *            name of the method reporting the message
	 */
	public static void reportMessage_eng(String targetLogger, PmZhbOSZSystemException exception, Class clazz,
			String methodName) {
		// A null exception logs nothing at all; the empty message is never written.
		String msg = "";
		if (exception != null) {
			String msgGroup = exception.getErrorGroup();
			String msgKey = exception.getErrorKey();
			Object[] msgObjs = exception.getParameters();

			// first build an internal message, if we cannot get the message
			// from the message repository
			msg = "Message not found: " + msgGroup + " : " + msgKey + buildArgumentList(msgObjs);

			// Any failure here, including a missing server, only prints to System.err so the
			// fallback message is still logged below.
			try {
				// try to load the message entry from the MXRepository
				MXServer mxServer = loadMXServer(clazz);
				MaxMessage maxMsg = mxServer.getMaxMessageCache().getMaxMessage(msgGroup, msgKey);
				if (maxMsg != null) {
					// The message is always rendered in English, whatever the user's language.
					maxMsg.setLanguage("eng");
					Object[] objs = exception.getParameters();
					// With no parameters the untagged call is used, so placeholders stay unfilled
					// rather than filled with nulls.
					if ((objs != null) && (objs.length > 0)) {
						msg = maxMsg.getTaggedMessage(objs);
					} else {
						msg = maxMsg.getTaggedMessage();
					}
				}
			} catch (Throwable t) {
				t.printStackTrace(System.err);
			}
			String resolvedMethodName = methodName;
			if (resolvedMethodName == null) {
				// The logger gets a placeholder instead of a null method name.
				resolvedMethodName = "<no method name>";
			}
			LogHelper.errorNote(targetLogger, clazz, resolvedMethodName, msg);
		}
	}

	/**
	 * I concatenate a bunch of object strings and separate them with blanks.
	 * 
	 * @param objs
	 *            the array with arguments
	 * @return the concatenated string
	 */
	private static String buildArgumentList(Object[] objs) {
		// Each argument is preceded by one blank, so {"a", null} gives " a null"; null or empty
		// input gives an empty string.
		StringBuilder strBuilder = new StringBuilder();
		if (objs != null) {
			for (Object object : objs) {
				strBuilder.append(' ').append(object);
			}
		}
		return strBuilder.toString();
	}

	/**
	 * I load a MX-Server from the system.
	 * <p>
	 * The the connection cannot be established for some reason, i throw a
	 * exception and write the data to <code>System.err</code> to ensure that it
	 * is at least visible on the console.
	 * 
	 * @param clazz
	 *            reference to class ref that shall be used as context for the
	 *            message
	 * 
	 * @return the MX-Server ref
	 * 
	 * @throws PmZhbOSZSystemException
	 *             in case of the MX-Server cannot be established
	 */
	static MXServer loadMXServer(Class clazz) throws PmZhbOSZSystemException {
		final String methodName = "loadMXServer()"; //$NON-NLS-1$
		MXServer mxServer = null;
		try {
			mxServer = MXServer.getMXServer();
		} catch (RemoteException exception) {
			// The trace goes to the console because the message loader itself may be unable to
			// report through the repository.
			exception.printStackTrace(System.err);
			String msgId = "CTJZH7713E_BASE_CONNECTION_ERROR"; //$NON-NLS-1$
			Object[] objs = { clazz, "loadMXServer()", exception.getClass().getName() + ':' + ' ' + exception.getMessage(),//$NON-NLS-1$
			};
			PmZhbOSZSystemException pmzhbException = new PmZhbOSZSystemException(msgId, objs, exception);
			// Printed before throwing so the connection error is visible even if the caller cannot
			// report the exception.
			System.err.println("Unreportable error: " + msgId + buildArgumentList(objs));
			throw pmzhbException;
		}
		return mxServer;
	}

}
