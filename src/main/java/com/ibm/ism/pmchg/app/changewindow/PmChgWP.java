package com.ibm.ism.pmchg.app.changewindow;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A change window work period owned by a calendar. Its start/end field classes keep the duration
 * in step with the times.
 */
public class PmChgWP extends Mbo implements PmChgWPRemote
{
	private static final long serialVersionUID = 14353464576l;	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5725-E24\n(C)Copyright ExampleCo 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\n\n";
	private static final Class CLASS = PmChgWP.class;



	/**
	 * PmChgWP
	 * 
	 * @param ms
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmChgWP(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

    /**
     * Checks that the work period may be added and copies calnum and orgid
     * from the owning calendar or calendar template.
     * 
     * @exception MXException
     * @exception RemoteException
     */
    public void add() throws MXException, RemoteException
    {
    	final String METHOD = "add";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        // canAdd runs first, so a missing or wrong owner throws before getOwner is used below.
        // Without it, owner.getName() could dereference null.
        canAdd();
        MboRemote owner = getOwner();
        PmChgLogHelper.debugNote(CLASS, METHOD, "owner.getName()=" + owner.getName());
       	// canAdd accepts only an owner named PMCHGCWCAL, so the PMCHGCWTP branch cannot be reached
       	// through add.
       	if (owner.isBasedOn("PMCHGCWCAL") || owner.isBasedOn("PMCHGCWTP"))
        {
       		// Calendar planning:  the change window may be associated with a calendar
       		// or a calendar template.
       		PmChgLogHelper.debugNote(CLASS, METHOD, "Copy fields from owning object");
       		// The 66L flag is passed through to setValue; its meaning is defined by the framework.
       		setValue("calnum", owner.getString("calnum"), 66L);
       		setValue("orgid", owner.getString("orgid"), 66L);
        }
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }
    
    /**
     * Work periods may be added only under a PMCHGCWCAL owner that has both its start and end
     * dates set. Both a null owner and any other owner fail with ownerWP.
     */
    public void canAdd() throws MXException, RemoteException
    {
    	final String METHOD = "canAdd";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        MboRemote owner = getOwner();
        if (owner == null ) 
        {
            throw new MXApplicationException("pmchg", "ownerWP");
        }
        // This is an exact name match, while add and appValidate use isBasedOn, so an object based
        // on PMCHGCWCAL under another name is rejected here.
        if (owner.getName().equals("PMCHGCWCAL"))
        {
        	// calendar planning: Don't allow adding a new change window period 
        	// without setting the start/end date of the calendar.
	        if (owner.isNull("startdate") || owner.isNull("enddate")) 
	        {
	            throw new MXApplicationException("pmchg", "needStartEndDate");
	        }
        }
        else
        {
            throw new MXApplicationException("pmchg", "ownerWP");        	
        }
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return;
    }

    
	//--------------------------------------------------------
	/* appValidate()
	 * 
	 * Requires both starttime and endtime and a non-zero duration for the change window work period,
	 * then copies calnum and orgid from the owning calendar or calendar template.
	 */
	public void appValidate() throws MXException, RemoteException
	{
		final String METHOD = "appValidate";
		PmChgLogHelper.debugEntry(CLASS,METHOD, "");				    
		if ( isNull("starttime") || isNull("endtime") )
		{
        	throw new MXApplicationException("calendar", "needStartEndTime");
		}
		Date startdatetime = getDate("starttime");
		Date enddatetime = getDate("endtime");
		PmChgLogHelper.debugNote(CLASS, METHOD, "startdatetime=" + startdatetime + " enddatetime=" + enddatetime);   
	    // A null duration reads as 0 and is rejected too.
	    double duration = getDouble("duration");
	    PmChgLogHelper.debugNote(CLASS, METHOD, "duration=" + duration);
	    // Exact zero is compared. It happens when the start equals the end, or when the rounding
	    // in the field classes reduces the gap to zero minutes.
	    if ( duration == 0 )
	    {
        	throw new MXApplicationException("pmchg", "ZeroDurationChangeWindow");
	    }

		// Set the calnum and orgid based on the owning change window.
        MboRemote owner = getOwner();
        // Unlike add, this path does not call canAdd, so a null owner would fail here.
        PmChgLogHelper.debugNote(CLASS, METHOD, "owner.getName()=" + owner.getName());
       	if (owner.isBasedOn("PMCHGCWCAL") || owner.isBasedOn("PMCHGCWTP"))
        {
       		// Calendar planning:  the change window may be associated with a calendar
       		// or a calendar template.
			String calnum = getString("calnum");
			String orgid = getString("orgid");
       		PmChgLogHelper.debugNote(CLASS, METHOD, "calnum=" + calnum + " orgid=" + orgid);
			String ownerCalnum = owner.getString("calnum");
			String ownerOrgid = owner.getString("orgid");
       		PmChgLogHelper.debugNote(CLASS, METHOD, "ownerCalnum=" + ownerCalnum + " ownerOrgid=" + ownerOrgid);
       		PmChgLogHelper.debugNote(CLASS, METHOD, "Copy calnum and orgid fields from owning object");
       		// The owner's values overwrite whatever the row holds, so the row always matches its
       		// owner after validation.
       		setValue("calnum", ownerCalnum, 66L);
       		setValue("orgid", ownerOrgid, 66L);
        }
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return;	        
	}

	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
    {
        // Copying a work period leaves CALNUM unset. add or appValidate fills it from the new
        // owner.
        if (mvi.getName().equals("CALNUM")) {
            return true;
        }
        else return false;
    }

}
