/*
 * Custom action that finds the release requests of a change and closes those classed ADDCHGREL.
 * The action only does work when the incoming mbo is based on WOChange. It loads the change again
 * by its wonum and walks its PMCHGRELREQS set. Each matching request gets a status change to the
 * external value for RESOLVED, with a memo, and then its PMCOMRESOLUTION is set to the external
 * value for CANCEL.
 */
package com.ibm.ism.pmrel.actions;

import com.ibm.ism.pmcom.PmComSRRemote;
import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmRelCancelReleaseRequest implements ActionCustomClass, MboConstants {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	private static final Class CLASS = PmRelCancelReleaseRequest.class;
	
	public PmRelCancelReleaseRequest()
	{
		PmRelLogHelper.debugExit(CLASS,"constructor",  "");
	}
	
	/** 
	 * Custom Action fired to resolve the ADDCHGREL release requests of a change
	 * with a cancel resolution
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) 
		throws MXException, RemoteException 
	{
		final String METHOD = "applyCustomAction";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");

		MXServer mxserver = MXServer.getMXServer();
		// The system user's info is used here only to format the SQL where clause.
		UserInfo userinfo = mxserver.getSystemUserInfo();
		
		String chgKey=null;
		
		// For any mbo not based on WOChange, chgKey stays null and the whole lookup is skipped.
		if( mbo.isBasedOn("WOChange") )
		{
			PmRelLogHelper.debugNote(CLASS, METHOD, "mbo is instance of WOChange");
			chgKey = mbo.getString("wonum");
		}
		
		PmRelLogHelper.debugNote(CLASS, METHOD, "change wonum = " + chgKey);
		
		if(null != chgKey)
		{
			// The value is bound through setObject with the WOCHANGE.WONUM attribute rather than
			// pasted into the text, so the formatter does the quoting.
			SqlFormat sqf1 = new SqlFormat(userinfo, "wonum = :1");
			sqf1.setObject(1, "WOCHANGE", "WONUM", chgKey);
			MboSetRemote chgSet = mbo.getMboSet("changeset", "WOCHANGE", sqf1.format());
			// An empty result ends the action here, before the exit trace is written.
			if(chgSet.isEmpty())
			{
				return;
			}
			
			// Only the first change found is used.
			MboRemote chg = chgSet.getMbo(0);
			MboSetRemote relreqs = chg.getMboSet("PMCHGRELREQS");
			
			if(relreqs.isEmpty())
				return;
			
			int relreqsCount = relreqs.count();
			MboRemote relreq = null;
			
			for(int j=0; j<relreqsCount; j++)
			{
				relreq = relreqs.getMbo(j);
				// The match ignores case, so addchgrel also counts.
				if(relreq.getString("classstructureid").equalsIgnoreCase("ADDCHGREL"))
				{
					// This cast throws ClassCastException if a request mbo does not implement
					// PmComSRRemote.
					PmComSRRemote pmcomSR = (PmComSRRemote)relreq;
					// Maps the internal SRSTATUS value RESOLVED to the external value configured
					// for it, so changeStatus receives the external form.
					String status = ((Mbo) pmcomSR).getTranslator().toExternalDefaultValue("SRSTATUS", "RESOLVED", pmcomSR);
					String memo = pmcomSR.getMessage("pmpcommon", "STATUSCANCEL");
					// The status change runs before the resolution is written.
					pmcomSR.changeStatus(status, mxserver.getDate(), memo);
					//set the resolution to cancel (no validation, no access check, no action)
					pmcomSR.setValue("PMCOMRESOLUTION", ((Mbo) pmcomSR).getTranslator().toExternalDefaultValue("PMCOMRESOLUTION", "CANCEL", pmcomSR), 11L);
						
				}
			}
			
		}
	
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
	}

}
