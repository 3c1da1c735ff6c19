/*
 * An abstract base for the conflict-detection record types, built around a status field that takes
 * values from the PMCHGCDSTATUS value list. permit and reschedule store the external value that
 * the translator maps from the internal codes PERMIT and RESCHEDULE. isPermitted reads the stored
 * value back, translates it to its internal code and compares that code with PERMIT, so the check
 * matches whichever external value the list maps to PERMIT.
 */
package com.ibm.ism.pmchg.app.conflict;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public abstract class PmChgConflictDetection extends Mbo implements PmChgConflictDetectionRemote {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +"5725-E24\n" +"(C)Copyright Example Vendor 2007, 2012.\n" +"All Rights Reserved.\n" +"US Government Users Restricted Rights - Use, duplication \n" +"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; 

    
	/**
	 * PmChgConflictDetection constructor comment.
	 * @param ms psdi.mbo.MboSet
	 */
	public PmChgConflictDetection(MboSet ms) throws RemoteException {
		super(ms);
	}
	

	public void permit() throws MXException, RemoteException {
		// The translator returns the default external value for the internal code PERMIT, looked
		// up in the context of this record.
		String status = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMCHGCDSTATUS", "PERMIT", this);
		// NOACCESSCHECK is passed through to setValue unchanged; permit and reschedule must keep
		// the same flag.
		this.setValue("status", status, MboConstants.NOACCESSCHECK);
	}
	
	
	public void reschedule() throws MXException, RemoteException {
		// Same pattern as permit, but with the internal code RESCHEDULE.
		String status = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMCHGCDSTATUS", "RESCHEDULE", this);
		this.setValue("status", status, MboConstants.NOACCESSCHECK);		
	}	
	
	
	public boolean isPermitted() throws MXException, RemoteException {
		String status = this.getString("status");
		// An empty status is not translated and stays the empty string, so a record with no status
		// yet makes isPermitted return false.
		if (status.length() > 0)
			status = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PMCHGCDSTATUS", status, this);
		// Any internal code other than PERMIT, including RESCHEDULE, counts as not permitted.
		if (status.equals("PERMIT"))
			return true;
		else
			return false;
	}
}
