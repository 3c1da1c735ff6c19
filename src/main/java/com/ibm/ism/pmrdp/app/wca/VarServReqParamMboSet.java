/*
 * Set class for service request parameter records. Its factory method makes each record the set
 * creates or loads a VarServReqParamMbo, so the add, duplicate and copy rules of that class apply
 * to every member.
 */
package com.ibm.ism.pmrdp.app.wca;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class VarServReqParamMboSet extends MboSet implements VarServReqParamMboSetRemote {
	final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
        + "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	static final long serialVersionUID = 2102636664988252269L;

	public VarServReqParamMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Called by the set for each member it builds; ms is the owning set.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new VarServReqParamMbo(ms);
	}
}
