package com.ibm.ism.pmchg.app.workorder;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Set of work order progress history records. The changeby, changedate and memo values
 * are filled in by PmChgUpdateWOProgressHistory.
 *
 */

public class PmChgWOProgressSet extends MboSet implements PmChgWOProgressSetRemote
{
	
	private static final long serialVersionUID = -246043131650190264L;
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private final static Class CLASS = PmChgWOProgressSet.class;

	public PmChgWOProgressSet(MboServerInterface ms) throws RemoteException {
		
		super(ms);
		PmChgLogHelper.debugExit(CLASS, "constructor", "");
		
	}

	/**
	 * Provides a new instance of a PmChgWOProgress Mbo
	 * 
	 * @param ms the owning set.
	 */
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		
		// The log text reads "getMboIntance" as written; a search for the method name will not
		// find it.
		PmChgLogHelper.debugExit(CLASS, "getMboIntance", "");
		// Every record this set creates is a PmChgWOProgress.
		return new PmChgWOProgress(ms);
	
	}
	
	/**
	 * Allows records to be added only when the owner of this set is a work order.
	 * 
	 * @throws MXException
	 */
	
	public void canAdd() throws MXException
	{
		
		PmChgLogHelper.debugEntry(CLASS, "canAdd", "");

		// A set reached from any owner other than a work order, or with no owner at all, fails
		// this check, so history rows can only be added under a WO.
		if (!(getOwner() instanceof WO))
		{ 
			PmChgLogHelper.debugExit(CLASS, "canAdd", "throwing MXApplicationException");
			// The message is looked up under the "workorder" group with the "addstatus" key.
			throw new MXApplicationException("workorder", "addstatus");
		
		}
		
		PmChgLogHelper.debugExit(CLASS, "canAdd", "");

	}
	
	
}
