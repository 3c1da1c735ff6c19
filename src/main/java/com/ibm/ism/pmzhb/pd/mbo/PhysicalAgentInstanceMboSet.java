/*
 * Set of physical agent instance records. It passes the server interface to the framework set and
 * returns a PhysicalAgentInstanceMbo bound to this set whenever the framework asks for a new
 * element.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PhysicalAgentInstanceMboSet extends MboSet implements PhysicalAgentInstanceMboSetRemote
{
	static final String IBM_COPYRIGHT = 		"Licensed Materials - Property of IBM\n" +
			"5724-W78\n" +
			"(C) Copyright IBM Corp. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	static final long serialVersionUID = 2102636664988252269L;

	public PhysicalAgentInstanceMboSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * The framework calls this factory for each element it builds in this set, so every record
	 * here is a PhysicalAgentInstanceMbo owned by the set passed in.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PhysicalAgentInstanceMbo(ms);
	}

}
