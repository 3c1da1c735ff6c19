/*
 * Supplies the MboSet whose members are MetEvtMbo objects: the MboSet base class asks
 * getMboInstance for each new member, so this set can only ever hold MetEvtMbo instances.
 */
package com.ibm.ism.pmzhb.meter.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MetEvtMboSet extends MboSet implements MetEvtMboSetRemote {
	
	final static String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor"
			+ "\n" + "5724-W78" + "\n"
			+ "(C) Copyright Sample Vendor Ltd. 2010" + "\n"
			+ "All Rights Reserved" + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.";
	
	static final long serialVersionUID = 2102636664988252269L;

    public MetEvtMboSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Factory hook the MboSet base class calls when it needs a member object; the new MetEvtMbo is
     * built against the set passed in, which is normally this one.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new MetEvtMbo(ms);
    }

}
