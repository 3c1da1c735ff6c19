/*
 * Set class for event instance records. The framework calls getMboInstance each time it needs a
 * member, and this makes every member an EventInstanceMbo, whose add, initialize and copy rules
 * then apply.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set class for event instances.
 */
public class EventInstanceMboSet extends MboSet implements
		EventInstanceMboSetRemote {

	static final long serialVersionUID = 2102636664988252269L;

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public EventInstanceMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/*
	 * @see psdi.mbo.MboSetImpl#getMboInstance(psdi.mbo.MboSet)
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Each created record is bound to the set ms that requested it.
		return new EventInstanceMbo(ms);
	}

}
