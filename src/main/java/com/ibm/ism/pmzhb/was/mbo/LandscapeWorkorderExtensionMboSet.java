/*
 * Set that holds workorder extension records: when the framework calls getMboInstance for each row
 * it builds, this set answers with a LandscapeWorkorderExtensionMbo, which ties the set to that
 * object's copy behaviour.
 */
package com.ibm.ism.pmzhb.was.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LandscapeWorkorderExtensionMboSet extends MboSet implements LandscapeWorkorderExtensionMboSetRemote {

    static final long serialVersionUID = 2102636664988252269L;
    
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Acme" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"5724-W78" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		"(C) Copyright Acme Ltd. 2010" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		"All Rights Reserved" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		"US Government Users Restricted Rights - Use, duplication or" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		" disclosure restricted by GSA ADP Schedule Contract with Acme Ltd."; //$NON-NLS-1$
    
	/**
	 * Takes the server interface that the framework passes when it instantiates the set.
	 */
	public LandscapeWorkorderExtensionMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Factory hook: returning another type here would change which duplicate and skipCopyField
	 * logic the rows use.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new LandscapeWorkorderExtensionMbo(ms);
	}
}
