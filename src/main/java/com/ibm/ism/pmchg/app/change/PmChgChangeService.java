package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.app.workorder.WOService;
import psdi.server.MXServer;

/*
 * Work order service for the change application.
 */
public class PmChgChangeService extends WOService implements
		PmChgChangeServiceRemote {
	/**
	 * Fixed serial version so serialized forms of this service stay compatible across builds of
	 * this class.
	 */
	private static final long serialVersionUID = -3369675395008938849L;

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	private static final Class CLASS = PmChgChangeService.class;

	/**
	 * Service constructor declaration. Using the RMI syntax, a remote exception
	 * is thrown if an exception is encountered.
	 * 
	 * @exception RemoteException
	 */
	public PmChgChangeService() throws RemoteException {
		// Setup is left wholly to WOService; this class only logs that construction ended.
		super();
		PmChgLogHelper.debugExit(CLASS, "PmChgChangeService()", "");
	}

	/**
	 * Service constructor declaration. The mxServer parameter represents the
	 * current application server. Using the RMI syntax, a remote exception is
	 * thrown if an exception is encountered.
	 * 
	 * @param mxServer
	 *            psdi.server.MXServer
	 * @exception RemoteException
	 */
	public PmChgChangeService(MXServer mxServer) throws RemoteException {
		// The server handle goes straight to WOService, which does all the setup.
		super(mxServer);
		PmChgLogHelper
				.debugExit(CLASS, "PmChgChangeService(MXServer mxServer)", "");
	}
}
