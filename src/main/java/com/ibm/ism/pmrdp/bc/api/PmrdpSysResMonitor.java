/*
 * Non-persistent business object used as the row type of PmrdpSysResMonitorSet.
 */
package com.ibm.ism.pmrdp.bc.api;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class PmrdpSysResMonitor extends NonPersistentMbo implements PmrdpSysResMonitorRemote {
	private static final long serialVersionUID = 1L;
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public PmrdpSysResMonitor(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    /**
     * Empty override with no call to super.add, so the base add logic never runs and new rows get
     * no initial values here.
     */
    @Override
	public void add() throws MXException, RemoteException {

	}
    

	
	
}
