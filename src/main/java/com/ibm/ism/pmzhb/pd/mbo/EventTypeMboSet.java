/*
 * Set class for event type records. The framework calls getMboInstance whenever the set needs a
 * new member, and this makes every member an EventTypeMbo, with its add defaults and copy rules.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class EventTypeMboSet extends MboSet implements EventTypeMboSetRemote {

	static final long serialVersionUID = 2102636664988252269L;

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public EventTypeMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/*
	 * @see psdi.mbo.MboSetImpl#getMboInstance(psdi.mbo.MboSet)
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Each created record is bound to the set ms that requested it.
		return new EventTypeMbo(ms);
	}

}
