/*
 * Set class for interested-party records. The framework asks it to build each record it holds, and
 * it answers with CCICIInterestedParty, so the validation, the owner-CINUM copy and the copy
 * exclusion of that class apply to every row.
 */
package com.ibm.ism.cci.app.ci.interestedparty;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CCICIInterestedPartySet extends MboSet
		implements CCICIInterestedPartySetRemote
{
	
	
	private static final long serialVersionUID = -8253988469241043074L;

	/**
	 * Constructor - CCICIInterestedPartySet object
	 * @param  ms MboServerInterface
	 * @exception MXException
	 * @exception RemoteException  
	 */
	public CCICIInterestedPartySet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}
	/**
	 * Get the instance of a Mbo class object 
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		// A new instance on each call; returning any other type would leave rows without
		// CCICIInterestedParty's rules.
		return new CCICIInterestedParty(ms);
	}
	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"+
		"5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"+
		"All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"+
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
}
