package com.ibm.ism.srmapp.app.srm.util;

import java.rmi.RemoteException;
import java.text.MessageFormat;

import psdi.server.MXServer;

/**
 * Helpers of the service request configuration actions.
 */
public class UtilMethods
{
	/**
	 * The text of a message of the server's catalog in a language, with {0}, {1}, ... replaced by the
	 * parameters, for the configuration log.
	 */
	public static String getLogMessage(String group, String key, String langCode, String[] params) throws RemoteException
	{
		String text = MXServer.getMXServer().getMessage(group, key, langCode);
		return params == null || params.length == 0 ? text : MessageFormat.format(text, (Object[]) params);
	}
}
