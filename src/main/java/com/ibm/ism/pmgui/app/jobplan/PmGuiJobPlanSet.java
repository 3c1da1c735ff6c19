/*
 * Makes the job plan set build PmGuiJobPlan records, so the records this set creates carry the
 * related-record delete and duplicate handling of that subclass.
 */
package com.ibm.ism.pmgui.app.jobplan;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobPlanSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Start shipping an PmGuiJobPlan instead.
 * 
 * @see PmGuiJobPlan
 */
public class PmGuiJobPlanSet extends JobPlanSet implements MboSetRemote
{
	public static final String IBM_COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of IBM\n" + "5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final long serialVersionUID = -3786653087163961196L;
	
	public PmGuiJobPlanSet(MboServerInterface ms)
		throws MXException, RemoteException
	{
		super(ms);
	}
	
	/**
	 * Factory hook the set calls to create a record; returning the subclass here is what puts
	 * PmGuiJobPlan behavior in place for this set.
	 */
	protected Mbo getMboInstance(MboSet ms)
	throws MXException, RemoteException
	{
		return new PmGuiJobPlan(ms);
	}

}
