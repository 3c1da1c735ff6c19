/*
 * Set of service instance status history records. Its only behavior is to act as the factory for
 * its members, so every record created through the set is a ServiceInstanceStatusMbo and gets that
 * class's owner-based defaults on add.
 */
package com.ibm.ism.pmzhb.sc.status;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ServiceInstanceStatusMboSet extends MboSet 
	implements ServiceInstanceStatusMboSetRemote {

    
	static final String IBM_COPYRIGHT = 
    "Licensed Materials - Property of IBM\n" +
    "5724-W78\n" +
    "(C) Copyright IBM Corp. 2010\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights - " +
    "Use, duplication or\n" +
    " disclosure restricted by GSA ADP Schedule " +
    "Contract with IBM Corp.";

	private static final Class CLASS
		= ServiceInstanceStatusMboSet.class;
	
	private static final String LOGGER
		= "maximo.application.pmzhb"; //$NON-NLS-1$
	
	static final long serialVersionUID = 2102636664923252269L;

	/**
	 * constructor
	 */
	public ServiceInstanceStatusMboSet(MboServerInterface ms)
	throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) 
	throws MXException, RemoteException {
		// The framework calls this for each record it loads or adds to the set.
		return new ServiceInstanceStatusMbo(ms);
	}
}
