/*
 * Business object for a workorder extension record, built by LandscapeWorkorderExtensionMboSet.
 * duplicate returns copy(), and skipCopyField marks every key attribute except SITEID and ORGID as
 * skipped, so a duplicate keeps its site and organization but none of the other keys.
 */
package com.ibm.ism.pmzhb.was.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class LandscapeWorkorderExtensionMbo extends Mbo implements LandscapeWorkorderExtensionMboRemote {
	
    static final long serialVersionUID = 2616524468203330782L;
    
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Acme" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"5724-W78" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		"(C) Copyright Acme Ltd. 2010" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		"All Rights Reserved" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		"US Government Users Restricted Rights - Use, duplication or" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		" disclosure restricted by GSA ADP Schedule Contract with Acme Ltd."; //$NON-NLS-1$
	
	public LandscapeWorkorderExtensionMbo(MboSet ms) throws RemoteException {
		super(ms);
	}
	
    /**
     * Delegates to copy(), so duplicates follow the same field filtering that skipCopyField
     * defines.
     */
    public MboRemote duplicate() throws MXException, RemoteException {
    	return copy();
    }
	
	public void add() throws MXException, RemoteException {
		super.add();
	}
	
	/**
	 * SITEID and ORGID return false even when they are keys, and the name check ignores case. Any
	 * other key attribute returns true, and any non-key attribute returns false.
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		if (!mvi.getAttributeName().equalsIgnoreCase("SITEID") && !mvi.getAttributeName().equalsIgnoreCase("ORGID") && mvi.isKey()){
			return true;
		}
		return false;
	}
}
