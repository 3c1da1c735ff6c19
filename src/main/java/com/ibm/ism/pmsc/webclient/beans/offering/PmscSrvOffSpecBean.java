/*
 * Blocks adding rows to this bean, and toggling their deletion, while the parent offering's status
 * is ACTIVE, PENDOBS or OBSOLETE once translated to its internal ITEMSTATUS value. Both overrides
 * run checkPmscStatus first and only then delegate to the default DataBean behaviour. A
 * RemoteException from the check becomes an MXSystemException.
 */
package com.ibm.ism.pmsc.webclient.beans.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;

public class PmscSrvOffSpecBean extends DataBean
{
	public static final String COPYRIGHT =
		"Sample Vendor Confidential " + //$NON-NLS-1$
		"OCO Source Material\n5725-E24 " + //$NON-NLS-1$
		"(C) COPYRIGHT Sample Vendor Ltd. 2007, 2012\n" + //$NON-NLS-1$
		"The source code for this program is not published or otherwise divested\n" + //$NON-NLS-1$
		"of its trade secrets, irrespective of what has been deposited with the\n" + //$NON-NLS-1$
		"U.S. Copyright Office."; //$NON-NLS-1$

	/** Class name constant */
	Class<PmscSrvOffSpecBean> CLASSNAME = PmscSrvOffSpecBean.class;
	/** Logger */
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	@Override
	public int addrow() throws MXException
	{
		final String METHOD = "addrow";
		myLog.debugEntry(CLASSNAME,METHOD);
		try
		{
			this.checkPmscStatus();
		} catch (RemoteException e)
		{
			// A remote failure during the status check aborts the add as a system error instead of
			// letting the row through.
			throw new MXSystemException("system", "remoteexception", e);
		}
		myLog.debugExit(CLASSNAME,METHOD);
		return super.addrow();
	}

	/**
	 * Checks that the offering does not have an ITEMSTATUS of ACTIVE,
	 * PENDOBS, OBSOLETE
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void checkPmscStatus() throws RemoteException, MXException{
		final String METHOD = "checkPmscStatus";
		myLog.debugEntry(CLASSNAME, METHOD);
		// The status is read from the parent bean, so a parent must be set before any row action
		// here.
		String defStatus = this.getParent().getString("status");
		String status = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("ITEMSTATUS", defStatus);
		// Comparisons ignore case, and any other internal status lets the action proceed.
		if(status.equalsIgnoreCase("ACTIVE")||status.equalsIgnoreCase("PENDOBS")||status.equalsIgnoreCase("OBSOLETE") ){
		    myLog.debugNote(CLASSNAME, METHOD, "offeringInPLanPend exception");
		    throw new MXApplicationException("pmscsrvoff", "offeringInPlanPend");
		}
		myLog.debugExit(CLASSNAME, METHOD);
	}

	@Override
	public int toggledeleterow() throws MXException
	{
		final String METHOD = "toggledeleterow";
		myLog.debugEntry(CLASSNAME,METHOD);
		try
		{
			// The check runs before super.toggledeleterow, so a rejected row is neither marked nor
			// unmarked for deletion.
			this.checkPmscStatus();
		} catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
		myLog.debugExit(CLASSNAME,METHOD);
		return super.toggledeleterow();
	}

}
