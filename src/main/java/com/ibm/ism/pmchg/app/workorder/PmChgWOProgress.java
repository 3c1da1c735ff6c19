package com.ibm.ism.pmchg.app.workorder;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Work order progress history record. The changeby, changedate and memo values
 * are filled in by PmChgUpdateWOProgressHistory.
 *
 */


public class PmChgWOProgress extends Mbo implements PmChgWOProgressRemote {

	private static final long serialVersionUID = 682584285757947032L;
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private final static Class CLASS = PmChgWOProgress.class;

	/**
	 * Standard constructor
	 * 
	 * @param ms
	 * @throws RemoteException
	 */
	
	public PmChgWOProgress(MboSet ms) throws RemoteException {
  		
  		// No fields are set at construction; the set's getMboInstance creates every record through
  		// this constructor.
  		super(ms);
  		PmChgLogHelper.debugExit(CLASS, "constructor", "");

	}

	
	/**
	 * This overrides add() without calling super.add(), so no defaults are set here.
	 * PmChgUpdateWOProgressHistory sets every column after add().
	 */
	public void add() throws MXException, RemoteException {
		
		// *****************
		// No fields are initialized here
		// *****************
		
		PmChgLogHelper.debugExit(CLASS, "add", "");

	}
		
	
}
