/*
 * Service request record with community-specific behaviour on top of the base service request.
 * add() gives a new record a DRAFT resolution, the current user as reporter and the insert site.
 * save() fills a blank PMCOMTYPE. updateRequestState maps status values to resolution values.
 * pmcomCreateSR saves this record's set, then builds and saves a second request that points back
 * to this one and carries its asset, location, CI, type, classification and multi-asset rows.
 * Deleting a record also deletes its external links, and copying a record leaves out the
 * resolution.
 */
package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusp.app.ticket.PlusPSR;
import psdi.util.MXAccessException;
import psdi.util.MXException;

/**
 * Service Request data object for PM Community.
 */

public class PmComSR extends PlusPSR implements  PmComSRRemote{

	public PmComSR(MboSet ms) throws MXException, RemoteException {
		super(ms);
		// The exit trace is logged only after the base constructor has finished.
		LogHelper.debugExit(CLASS, "PmComSR(MboSet ms)", "");
	}

	/**
	 * The same object name is used by pmcomCreateSR when it opens the set for the new request.
	 */
	public String getRecordMboName() throws RemoteException, MXException {
		return "PMCOMSR";
	}

	public void add() throws MXException, RemoteException {
		LogHelper.debugEntry(CLASS, "add()", "");
		// The base add runs first, so the three values below overwrite any defaults it set.
		super.add();
		// The internal value DRAFT is translated to the external value the PMCOMRESOLUTION domain
		// holds for it.
		setValue("PMCOMRESOLUTION", this.getTranslator().toExternalDefaultValue("PMCOMRESOLUTION", "DRAFT", this), 11L);
		// NOACCESSCHECK lets the reporter be written even where field access rules would block the
		// current user.
		setValue("REPORTEDBY", this.getUserInfo().getPersonId(), MboRemote.NOACCESSCHECK);
		setValue("SITEID", this.getInsertSite(), MboRemote.NOACCESSCHECK);
		LogHelper.debugExit(CLASS, "add()", "");
	}

	/**
	 * A key is generated only for a record that is still to be added. For a stored record, an
	 * MXAccessException is thrown with the object name as its message parameter.
	 */
	public void generateAutoKey() throws RemoteException, MXException {
		LogHelper.debugEntry(CLASS, "generateAutoKey()", "");
		if (this.toBeAdded()) {
			this.getMboValue("ticketid").autoKey();
			LogHelper.debugExit(CLASS, "generateAutoKey()", "");
		} else {
			Object param [] = { this.getName() };
			LogHelper.debugNote(CLASS, "generateAutoKey()", this.getName());
			LogHelper.debugExit(CLASS, "generateAutoKey()", "");
			throw new MXAccessException("access", "CantGenAutoKey", param);
		}
	}

	/**
	 * Returns the new, already saved request. Its ORIGRECORDID and ORIGTKID both hold this
	 * record's ticket id.
	 */
	public MboRemote pmcomCreateSR() throws MXException, RemoteException 
	{
		LogHelper.debugEntry( CLASS, "pmcomcreateSR()", "" );
		
		String mboname = "PMCOMSR";
		MboRemote tkMbo;
		MboSetRemote tkSet;
		
		boolean followUpRecExists = false;
		
		MboSetRemote pmcomtktSet = this.getThisMboSet();	
		// This record's set is saved before the new request refers back to it.
		pmcomtktSet.save();
		
		followUpRecExists = checkForFollowups();
		// When follow-ups already exist, InheritStatus is turned off on this record.
		if (followUpRecExists) {
			setValue("InheritStatus", false, NOACCESSCHECK);
		}

		// create the new service request
		tkSet = this.getMboServer().getMboSet(mboname,this.getUserInfo());
		// The new request comes from a fresh set opened for the current user, not from this
		// record's own set.
		tkMbo = tkSet.add();
		
		tkMbo.setValue("origrecordclass",this.getString("class"),NOACCESSCHECK);
		tkMbo.setValue("origrecordid",this.getString("ticketid"),NOACCESSCHECK);
		tkMbo.setValue("origtkid", this.getString("ticketid"), NOACCESSCHECK);

		//copy the asset and location when this ticket has both
		if( (!this.getString("assetnum").equalsIgnoreCase("")) && (!this.getString("location").equalsIgnoreCase(""))  )
		{	
			//set the asset of the new ticket to the asset of this ticket
			if(!this.getString("assetnum").equalsIgnoreCase(tkMbo.getString("assetnum")))
		    	    tkMbo.setValue("assetnum",this.getString("assetnum"),NOACCESSCHECK);
		   
			//set the location of the new ticket to the location of this ticket
			if(!this.getString("location").equalsIgnoreCase(tkMbo.getString("location")))
		    	    tkMbo.setValue("location",this.getString("location"),NOACCESSCHECK);
		}
		// CI and community type are copied even when they are empty.
		tkMbo.setValue("cinum", this.getString("cinum"), NOACCESSCHECK);
		tkMbo.setValue("pmcomtype", this.getString("pmcomtype"), NOACCESSCHECK);
		try {
			// Any failure while setting the classification is swallowed, so the new request is
			// still built and saved without it.
			tkMbo.setValue("classstructureid", this.getString("classstructureid"), NOACCESSCHECK);
		} catch (Exception e) {}

		//copy the multiple asset, location and CI records to the new ticket
		MboSetRemote newTkAssetSet = getMboSet("MULTIASSETLOCCI");
		// Rows of this record's MULTIASSETLOCCI set are copied into the matching set of the new
		// request before both are saved together below.
		newTkAssetSet.copy(tkMbo.getMboSet("MULTIASSETLOCCI"));
		
		// This save commits the new request and its copied multi-asset rows.
		tkSet.save();

		return tkMbo;
	}

	protected void save() throws MXException, RemoteException
	{
		LogHelper.debugEntry( CLASS, "save()", "");
		
		// A null or empty type is replaced with the external value of UNDEFINED from the PMPTYPE
		// domain before the base save runs.
		String pmcomType = getString("PMCOMTYPE");
		if ( null == pmcomType || 0 == pmcomType.length() ){
			setValue("PMCOMTYPE", this.getTranslator().toExternalDefaultValue("PMPTYPE", "UNDEFINED", this),11L);
		}
		
		super.save();
		LogHelper.debugExit( CLASS, "save()", "");
		
	}

	/**
	 * Sets the resolution from a status: QUEUED gives SUBMIT, INPROG gives ACCEPT, and CLOSED or
	 * RESOLVED give COMPLETE. A null, empty or other status leaves the resolution as it is.
	 */
	public void updateRequestState(String status) throws MXException, RemoteException {
		LogHelper.debugEntry( CLASS, "updateRequestState(String status)", "");
		                
		// Each status is translated to its external value, and the comparisons below ignore case.
		String inprogStatus = this.getTranslator().toExternalDefaultValue(
                "SRSTATUS", "INPROG", this);
		String queuedStatus = this.getTranslator().toExternalDefaultValue(
                "SRSTATUS", "QUEUED", this);
		String closedStatus = this.getTranslator().toExternalDefaultValue(
                "SRSTATUS", "CLOSED", this);
		String resolvedStatus = this.getTranslator().toExternalDefaultValue(
                "SRSTATUS", "RESOLVED", this);
		   
		if ((null != status) && (status.length() > 0)) {
			if (status.equalsIgnoreCase(queuedStatus)){
				setValue("PMCOMRESOLUTION", this.getTranslator().toExternalDefaultValue("PMCOMRESOLUTION", "SUBMIT", this),11L);
			} else if (status.equalsIgnoreCase(inprogStatus)){
				setValue("PMCOMRESOLUTION", this.getTranslator().toExternalDefaultValue("PMCOMRESOLUTION", "ACCEPT", this),11L);
			} else if (status.equalsIgnoreCase(closedStatus) || status.equalsIgnoreCase(resolvedStatus)){
				// For example, closing a request whose resolution is REJECT keeps REJECT. The same
				// holds for CANCEL. Any other resolution, including a blank one, becomes COMPLETE.
				boolean setResolution = true;
				String currentResolution = getString("PMCOMRESOLUTION");
				if ((null != currentResolution) && (currentResolution.length() > 0)){
					String cancelResolution = this.getTranslator().toExternalDefaultValue("PMCOMRESOLUTION", "CANCEL", this);
					String rejectResolution = this.getTranslator().toExternalDefaultValue("PMCOMRESOLUTION", "REJECT", this);
					if (currentResolution.equalsIgnoreCase(cancelResolution) 
							|| currentResolution.equalsIgnoreCase(rejectResolution)){
						setResolution = false;
					}
				}
				if (setResolution){
					setValue("PMCOMRESOLUTION", this.getTranslator().toExternalDefaultValue("PMCOMRESOLUTION", "COMPLETE", this),11L);
				}
			}
		}

		LogHelper.debugExit(CLASS, "updateRequestState(String status)", "");
	}
	
	public void delete(long accessModifier) throws MXException,	RemoteException {
		// The record is deleted first. Its PMCOMRELATEDEXTERNAL rows are then removed only when
		// that set is non-empty.
		super.delete(accessModifier);
		MboSetRemote externalLinks = getMboSet("PMCOMRELATEDEXTERNAL");
		if (null != externalLinks && !externalLinks.isEmpty()){
			externalLinks.deleteAll();
		}
	}

    /**
     * The resolution is never copied to a duplicate. Every other field follows the base rule.
     */
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
        if (mvi.getName().equalsIgnoreCase("PMCOMRESOLUTION"))
        {
            return true;
        }
        else
        {
            return super.skipCopyField(mvi);
        }

    }
	
	public static final String IBM_COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of IBM\n" + "5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\n" + "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
			+ "\n\n";
	/**
	 * Class passed to every LogHelper call in this file.
	 */
	private static final Class CLASS = PmComSR.class;
}
