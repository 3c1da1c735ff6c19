/*
 * Work order set built on the standard Maximo WOSet. The only change is the factory hook, so every
 * row it creates is a WorkOrderMbo with its copy-field rule, while all other set behaviour is
 * inherited.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import java.rmi.RemoteException;

import psdi.app.workorder.WOSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WorkOrderMboSet extends WOSet implements WorkOrderMboSetRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	static final long serialVersionUID = 2102636664988252269L;

	public WorkOrderMboSet(MboServerInterface ms) throws   RemoteException, MXException {
		super(ms);
	}

	/**
	 * Factory hook: every row object this set creates is a WorkOrderMbo owned by ms.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new WorkOrderMbo(ms);
	}
}
