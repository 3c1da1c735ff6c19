package com.ibm.ism.pmchg.app.changewindow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The Set for the Mbo class <strong>PmChgChangeWindow</strong>.
 */
 public class PmChgChangeWindowSet extends MboSet implements PmChgChangeWindowSetRemote
{
	/* ----------------------------------------------------------------
	 * Static Variables
	 * ---------------------------------------------------------------- */
 	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	// Class
	private static final Class CLASS = PmChgChangeWindowSet.class;
	
	// Version Id.
	private static final long serialVersionUID = 564564846951L;
	
	/* ----------------------------------------------------------------
	 * Constructors
	 * ---------------------------------------------------------------- */
	/**
	 * Constructor.
	 */
	public PmChgChangeWindowSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}	

 	/**
	 *	Returns an instance of the PmChgChangeWindow Mbo to be added to the set.
	 * <p>
	 *	@param ms MboSet of which this is a part.
	 *	@return 	PmChgChangeWindow Mbo.
	 *	@exception  RemoteException The set isn't available.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		Mbo newMbo = new PmChgChangeWindow(ms);

		return newMbo;
	}
		
 }
