/*
 * Topology cache record with no rules of its own. The constructor binds the row to its set, and
 * add() leaves new-row setup entirely to the base Mbo.
 */
package com.ibm.ism.pmgui.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Remote callers see this record through PmComFlowSeqMboRemote.
 */
public class PmGuiTopologyCacheMbo extends Mbo implements PmComFlowSeqMboRemote
{

	private static final long serialVersionUID = -952953348716070633L;
	
	 public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
    public PmGuiTopologyCacheMbo(final MboSet ms)
        throws RemoteException
    {
        super(ms);
    }

    public void add()
        throws MXException, RemoteException
    {
        super.add();
    }
}
