/*
 * Set of input container records whose factory method returns InputContainerMbo instances, so
 * their copy-on-duplicate and key-skipping rules govern the set's rows.
 */
package com.ibm.ism.pmzhb.common.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class InputContainerMboSet extends MboSet implements InputContainerMboSetRemote {

	private static final long serialVersionUID = -5626187558814412557L;
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public InputContainerMboSet(MboServerInterface ms) throws RemoteException {

		super(ms);

	}

	/**
	 * Factory hook the set calls to create rows; each call builds a new InputContainerMbo tied to
	 * this set.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {

		return new InputContainerMbo(ms);

	}

}
