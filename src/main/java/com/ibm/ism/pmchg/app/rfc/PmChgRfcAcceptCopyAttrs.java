/*
 * Fills in fields on the change work order that was just created from a service request, when run
 * as a custom action on a PmComSR record. applyCustomAction hands the record to copyAttrs, which
 * takes the first record of the NEWCHANGE relationship, links it back to the ticket, copies the
 * customer and stamps the server date. It also looks up a fixed entry of the PMCHGPROGRESS ALN
 * domain and, when that entry is found, sets its value as the change's progress and adds a
 * matching PMCHGWOPROGRESS history row. It has an effect only once a change is reachable through
 * NEWCHANGE; other record types are ignored.
 */
package com.ibm.ism.pmchg.app.rfc;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;
import com.ibm.ism.pmcom.PmComSR;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.ticket.RelatedRecord;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmChgRfcAcceptCopyAttrs implements ActionCustomClass, MboConstants {
	
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/**
	 * Class passed to each PmChgLogHelper call in this file for entry, exit and note logging.
	 */
	private static final Class CLASS = PmChgRfcAcceptCopyAttrs.class;

	public void applyCustomAction(MboRemote mbo, Object[] params)
    throws MXException, RemoteException
	{
	  copyAttrs(mbo, params);
	}
    
	/**
	 * 
	 * @param mbo
	 * @param params
	 * @throws MXException
	 * @throws RemoteException
	 * 
	 * This function sets values into the new Change  
	 * 
	 */	
  public static void copyAttrs(MboRemote mbo, Object[] params)
    throws MXException, RemoteException
  {
		final String METHOD = "copyAttrs";
		PmChgLogHelper.debugEntry(CLASS, METHOD,"");
		
		RelatedRecord relatedRec = null;
		MboRemote	  chng = null;
		 
	  MXServer mxserver = MXServer.getMXServer();
	  // The server date is read once so the progress row and the change's changedate carry the
	  // same timestamp.
	  Date date         = mxserver.getDate();
	  
    if (mbo instanceof PmComSR)
    {
    	MboSetRemote woChangeSet = mbo.getMboSet("NEWCHANGE");
    	// With no change reachable through NEWCHANGE there is nothing to fill in; the exit is
    	// logged before returning so entry and exit stay paired.
    	if (woChangeSet.count() == 0) {
    		PmChgLogHelper.debugExit(CLASS, METHOD,"");
    		return;
    	}
    	
      // Only the first change in the set is updated.
      chng = woChangeSet.getMbo(0);
      // Stores the source ticket id on the change so the change can be traced back to its request.
      chng.setValue("pmchgorigtkid", mbo.getString("ticketid"), MboConstants.NOACCESSCHECK);
      // NOVALIDATION_AND_NOACTION writes the customer without running field validation or the
      // field's actions.
      chng.setValue("pluspcustomer", ((PmComSR)mbo).getString("pluspcustomer"),MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION); 
      
      String progressValue = null;
      String domainId = "PMCHGPROGRESS";
      String valueId = "CTGCG0018";
  		// SqlFormat binds the domain id and value id as typed parameters against ALNDOMAIN
  		// columns, formatted under the system user's info.
  		SqlFormat sqf = new SqlFormat(mxserver.getSystemUserInfo(), "domainid = :1 and valueid = :2");
  		sqf.setObject(1, "ALNDOMAIN", "domainid", domainId);
  		sqf.setObject(2, "ALNDOMAIN", "valueid", valueId);
  		String alndomainWhereClause = sqf.format();
  		PmChgLogHelper.debugNote(CLASS, METHOD, "alndomainWhereClause=" + alndomainWhereClause);
  		// The relationship name $ALNDOMAIN with the built where clause fetches the domain row;
  		// only the first match is read.
  		MboSetRemote alndomainMboSet = mbo.getMboSet("$ALNDOMAIN", "ALNDOMAIN", alndomainWhereClause);
  		if (alndomainMboSet.count() > 0) {
  			MboRemote alndomainMbo = alndomainMboSet.getMbo(0);
  			progressValue = alndomainMbo.getString("value");
  			PmChgLogHelper.debugNote(CLASS, METHOD, "progressValue = " + progressValue);
  		} else {
  			// A missing domain entry is logged as an error but does not stop the action: the
  			// progress steps are skipped and changedate is still set.
  			PmChgLogHelper.errorNote(CLASS, METHOD, "ALNDOMAIN value in domain " + domainId + " not found for valueid " + valueId);
  		}
      
  		if (progressValue != null) {
      	// create a Change progress record for this progress update
  			chng.setValue("pmchgprogress", progressValue, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
  			MboSetRemote progressRecs = chng.getMboSet("PMCHGWOPROGRESS");
  			// The new row gets the current user's person id, the shared date, the same progress
  			// value, and the change's wonum, orgid and siteid so it belongs to that change.
  			MboRemote   progressRec   = progressRecs.add();
  			progressRec.setValue("changeby", chng.getUserInfo().getPersonId(), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
  			progressRec.setValue("changedate", date,  MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
  			progressRec.setValue("memo", "",MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION); 
  			progressRec.setValue("progress", progressValue,MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION); 
  			progressRec.setValue("wonum", chng.getString("wonum"),MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION); 
  			progressRec.setValue("orgid", chng.getString("orgid"),MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION); 
  			progressRec.setValue("siteid", chng.getString("siteid"),MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
  		}
      // END  change progress
   	      
  		chng.setValue("changedate", date, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
    }
	  PmChgLogHelper.debugExit(CLASS, METHOD,"");
  } // copyAttrs */
}
