/*
 * Generic business object for extended work order records whose copy rule keeps the site and
 * organisation fields but drops every other key. duplicate reuses the framework copy, and add only
 * defers to the framework.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class WorkOrderExtMbo extends Mbo implements WorkOrderExtMboRemote {
	final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	static final long serialVersionUID = 2616524468203330782L;

	public WorkOrderExtMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		return this.copy();
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();

	}

	/**
	 * SITEID and ORGID are checked first, ignoring case, so they are copied even when they are key
	 * fields. Every other key attribute is skipped, and every non-key attribute is copied.
	 */
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {

		// Always include these fields in the copy and ignore the
		// skipCopyFields setting
		if (mvi.getAttributeName().equalsIgnoreCase("SITEID")
				|| mvi.getAttributeName().equalsIgnoreCase("ORGID")) {
			return false;
		}
		if (mvi.isKey()) {
			return true;
		}
		return false;
	}
}
