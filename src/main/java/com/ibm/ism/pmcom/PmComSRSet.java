/*
 * Set class for community service requests. Each record it creates or loads is built as a PmComSR,
 * so that class's add, save, delete and copy rules apply to every member.
 */
package com.ibm.ism.pmcom;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.ticket.PlusPSRSet;
import psdi.util.MXException;

/**
 * 	Service Request set object for PM Community .
 */
public class PmComSRSet extends PlusPSRSet implements  PmComSRSetRemote {
	public PmComSRSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
		
	}
	
	/**
	 * A new PmComSR is returned for each record this set instantiates.
	 */
	protected Mbo getMboInstance(MboSet ms)	throws MXException, RemoteException {
				
		return new PmComSR(ms);
	}
	
	public static final String IBM_COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of IBM\n"
			+ "5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
			+ "\n\n";
}
