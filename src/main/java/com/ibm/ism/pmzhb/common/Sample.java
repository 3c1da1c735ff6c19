package com.ibm.ism.pmzhb.common;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * I demo the application error handling.
 */
public class Sample {

	/**
	 * Standard copyright message.
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * I remember myself for logging.
	 */
	private final static Class CLASS = Sample.class;
	/**
	 * The root of all the loggers.
	 */
	private final static String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

	/**
	 * I'm the sole foo bar method.
	 * 
	 * @throws RemoteException
	 *             in case of remote issues
	 * @throws PmZhbApplicationException
	 *             in case of application issues
	 */
	public void fooBar() throws PmZhbApplicationException, RemoteException {
		final String METHOD = "fooBar"; //$NON-NLS-1$

		// Entry and exit are logged in pairs; the exit below is skipped when the catch rethrows.
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		try {
			System.out.println("foo"); //$NON-NLS-1$

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "foo"); //$NON-NLS-1$

			LogHelper.infoNote(LOGGER, CLASS, METHOD, "foo"); //$NON-NLS-1$

			MXServer mxServer = MXServer.getMXServer();

			mxServer.getMboSet("foo", mxServer.getUserInfo("bar")).close(); //$NON-NLS-1$ //$NON-NLS-2$

		} catch (MXException e) {
			// The MXException is converted into an application exception carrying its message as
			// the second parameter; RemoteException passes through unchanged.
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "foo"); //$NON-NLS-1$

			throw new PmZhbApplicationException("ctjzh", "CTJZH0034E", new Object[] { "foo", e.getMessage(), }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
	}

}
