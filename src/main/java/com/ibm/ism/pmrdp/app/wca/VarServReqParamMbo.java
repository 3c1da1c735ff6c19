/*
 * Record class for service request parameters. When a record is added under a service request,
 * SRID is set to that request's TICKETUID. Duplicating returns copy(), and skipCopyField decides
 * which attributes a copy leaves out: key attributes other than SITEID and ORGID.
 */
package com.ibm.ism.pmrdp.app.wca;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class VarServReqParamMbo extends Mbo implements VarServReqParamMboRemote {
	final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
        + "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	static final long serialVersionUID = 2616524468203330782L;
	private static final Class CLASS = VarServReqParamMbo.class;
	private static final String  LOGGER = "maximo.application.pmzhb";

	public VarServReqParamMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		
		return copy();
	}

	/**
	 * super.add() runs first, then SRID is set only when the owner is a service request; under any
	 * other owner, SRID keeps whatever add() gave it.
	 */
	@Override
	public void add() throws MXException, RemoteException {
		super.add();

		LogHelper.debugEntry(LOGGER, CLASS, "add()", "in add");		
		if (getOwner() instanceof SRRemote) {
			SRRemote parentNode = (SRRemote) getOwner();
			int parentNodeId = parentNode.getInt("TICKETUID");
			setValue("SRID", parentNodeId);
		}
	}
	
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {		
		// For example, a key SITEID is copied, another key attribute is skipped, and any non-key
		// attribute is copied.
		if (	!mvi.getAttributeName().equalsIgnoreCase("SITEID") && !mvi.getAttributeName().equalsIgnoreCase("ORGID")&& 
				mvi.isKey() ) {
			return true;
		}
		
		return false;
	}	
	
}
