package com.ibm.ism.cci.app.ccibaseline;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class CCIBaselineMemberFldBaseline  extends MAXTableDomain implements CCIBaselineConstants
{

	
	private static final Class CLASS = CCIBaselineMemberFldBaseline.class;
	
	public CCIBaselineMemberFldBaseline(MboValue mbv) 
	{
		super(mbv);
		//Set up the relationship with the baseline, and match "BASELINENUM" and "VERSION" with MboValue names:
		setRelationship("CCIBASELINE", "");
		// Both arrays map baseline key columns to same-named member fields in order, so
		// BASELINENUM and VERSION must be validated together as one composite key.
		final String[] keyNames = new String[]{"BASELINENUM", "VERSION"};
		final String[] mappedNames = new String[]{"BASELINENUM", "VERSION"};
		setLookupKeyMapInOrder(keyNames, mappedNames);
	}
	
	/**
	 * Sets the member's ACTIVEDATE from its baseline once baseline and version are set.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void action() throws MXException, RemoteException
	{
		final String METHOD = "action";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		super.action();
		
        //Okay, baseline and version are set, so set the ACTIVEDATE from the baseline 
		//We will default ASOFDATE=ACTIVEDATE always during init.
		
        final MboRemote member = getMboValue().getMbo();
        if (member != null)
        {
        	// Runs only once both parts of the key are present; setting one alone leaves
        	// ACTIVEDATE unchanged.
        	if (!member.isNull("BASELINENUM") && !member.isNull("VERSION"))
        	{
	        	final MboRemote baseline = ((CCIBaselineMember)member).getOwningBaseline();
	        	if (baseline != null)
	        	{
		            // Set with normal access checks, so the ACTIVEDATE field action then updates
		            // ASOFDATE to match.
		            member.setValue("ACTIVEDATE", baseline.getDate("ACTIVEDATE"));
		            PmCciLogHelper.debugNote(CLASS, METHOD, "Field validation for member " + ((CCIBaselineMember)member).getLabel() + " setting asofdate from baseline: " + baseline.getDate("ACTIVEDATE"));
	        	}
        	}
        }
		
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
	



}
