package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * MboSet for the PMZHBWSAEXI object. The SpecAttributeExtendedInfo mbo class
 * stores extended info about any named specification attributes.
 */
public class SpecAttributeExtendedInfoMboSet extends MboSet implements SpecAttributeExtendedInfoMboSetRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Ltd.\n5724-W78\n(C) Copyright Example Ltd. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Ltd.";
	static final long serialVersionUID = 2102636664988252269L;

	/**
	 * @param ms
	 * @throws java.rmi.RemoteException
	 */
	public SpecAttributeExtendedInfoMboSet(MboServerInterface ms) throws RemoteException {
		// The framework builds this set; the constructor only passes the server on.
		super(ms);
	}

	/**
	 * @param ms
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Every row in this set is built as a SpecAttributeExtendedInfoMbo, so the copy rules
		// above apply to it.
		return new SpecAttributeExtendedInfoMbo(ms);
	}

}
