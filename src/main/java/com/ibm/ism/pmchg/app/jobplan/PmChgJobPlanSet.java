/*
 * Job plan set whose factory method builds every row as a PmChgJobPlan. This applies the
 * change-specific read-only, duplicate and delete rules to each job plan loaded or added through
 * the set.
 */
package com.ibm.ism.pmchg.app.jobplan;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobPlanSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Implements the Remote Interface PmChgJobPlanSetRemote.
 *
 */
public class PmChgJobPlanSet extends JobPlanSet implements PmChgJobPlanSetRemote {

	private static final long serialVersionUID = 5591711104815416214L;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n" +
        "(C)Copyright Example Vendor Corporation 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	
	public PmChgJobPlanSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        // The framework calls this for each row the set creates, and returning the subclass here
        // is what switches on the change behaviour.
        return new PmChgJobPlan(ms);
    }  
}
