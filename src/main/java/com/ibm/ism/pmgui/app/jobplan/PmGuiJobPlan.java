/*
 * Extends the job plan business object so that its PMCOMFLOWSEQREL related records follow the
 * plan: they are deleted with it and copied onto each duplicate it makes.
 */
package com.ibm.ism.pmgui.app.jobplan;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobPlan;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Overridden to add assessments.
 */
public class PmGuiJobPlan extends JobPlan implements MboRemote
{
	private static final Class CLASS = PmGuiJobPlan.class;
	public static final String IBM_COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of IBM\n"
			+ "5725-E24\n" + "(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	static final private long serialVersionUID = 1751234754530559212L;

	public PmGuiJobPlan(MboSet ms) throws RemoteException, MXException {
		super(ms);
	}

	public void delete(long accessModifier)throws MXException, RemoteException
	{
		final String METHOD = "delete";
		
		// The parent delete runs first, then the related set is fetched; it is deleted only when
		// it is non-empty, and NOACCESSCHECK skips access checks on those rows.
		super.delete(accessModifier);
	    MboSetRemote flowSequences = getMboSet("PMCOMFLOWSEQREL");
	    if(flowSequences != null && !flowSequences.isEmpty())
	    {
	      PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "deleting assessments");
	      flowSequences.deleteAll(MboConstants.NOACCESSCHECK);
	    }
	}

	/**
	 * Copy over assessments
	 */
	public MboRemote duplicate() throws MXException, RemoteException
	{
		// The record made by the parent duplicate is the target, and this plan's related rows are
		// copied into the same relationship on that new record before it is returned.
		MboRemote mbo = super.duplicate();
		MboSetRemote flowSequences = getMboSet("PMCOMFLOWSEQREL");
		flowSequences.copy(mbo.getMboSet("PMCOMFLOWSEQREL"));
		
		return mbo;
	}
		
}
