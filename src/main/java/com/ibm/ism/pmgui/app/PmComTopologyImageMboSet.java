package com.ibm.ism.pmgui.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set class for topology image
 */
public class PmComTopologyImageMboSet extends MboSet implements PmComFlowSeqMboSetRemote 
{
	private static final long serialVersionUID = -1904715268267451975L;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	
	public PmComTopologyImageMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);	
	}

    /**
     * Each row is built here as a PmComTopologyImageMbo, so loaded INTERNAL rows get READONLY.
     */
    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new PmComTopologyImageMbo(ms);
    }

}
