/*
 * Removes a change's CI associations that carry no software image. When no association outside
 * that change still points at the same planned target in the same release, it also deletes that
 * target from the release's MULTIASSETLOCCI set. applyCustomAction works out the change number and
 * hands it to removePlannedTargets only when it is non-null. removePlannedTargets opens its sets
 * through MXServer with the system user info. It finds the WORELEASE record from the first
 * association's relnum and uses that one release for every association in its loop. It marks rows
 * deleted and writes them with save calls.
 */
package com.ibm.ism.pmrel.workorder;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
* This class defines the removal of CIs from the Planned Targets
*            tab for a change associated with a release
**/
public class PmRelRemoveChangePlannedTargets implements ActionCustomClass, MboConstants {

	 public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n" +
     "5725-E24\n" + "(C)Copyright Northwind Systems 2007, 2012.\n" +
     "All Rights Reserved.\n" +
     "US Government Users Restricted Rights - Use, duplication \n" +
     "or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
	 /**
	  * Passed as the logging key to every PmRelLogHelper call in this class.
	  */
	 private static final Class<PmRelRemoveChangePlannedTargets> CLASS = PmRelRemoveChangePlannedTargets.class;


  /**
   * constructor
   * 
   */
  public PmRelRemoveChangePlannedTargets()
  {
    // The constructor keeps no state; it only writes a debug exit note.
    PmRelLogHelper.debugExit(CLASS,"constructor","");

  }
  
  /**
   * params is never read. A record based on neither PmComSR nor WOChange leaves chgNum null, so
   * only the log notes run. A PmComSR with no PMRELREMOVECHANGE row gives a null tgtChg and is
   * also skipped.
   */
  public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
			
		String METHOD =  "applyCustomAction";
		String chgNum = null;
		
		PmRelLogHelper.debugEntry(CLASS, "applyCustomAction", "");
		
		// check if Mbo is instance of PmComSR or WOChange
		if (mbo.isBasedOn("PmComSR")) {
			
			PmRelLogHelper.debugNote(CLASS,"applyCustomAction","mbo is instance of PmComSR");
			MboSetRemote tgtChange = mbo.getMboSet("PMRELREMOVECHANGE");
			MboRemote tgtChg = tgtChange.getMbo(0);
			if (tgtChg != null)
				chgNum = tgtChg.getString("tablevalue");
			
	    } else   if (mbo.isBasedOn("WOChange")) {
	    	
	    	PmRelLogHelper.debugNote(CLASS,"applyCustomAction","mbo is instance of WOChange");
	    	chgNum = mbo.getString("wonum");

	    }	
		 
		PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "change wonum = "
				+ chgNum);
		
		if (null != chgNum) {
			
			removePlannedTargets(chgNum);
			
		}
		
		PmRelLogHelper.debugExit(CLASS, "applyCustomAction", "");
  }
  
  
  
  private static void removePlannedTargets(String chgNum) throws MXException, RemoteException {
		
	  	String METHOD =  "removePlannedTargets";
	  	
	  	PmRelLogHelper.debugEntry(CLASS, "removePlannedTargets", "");
		
	    int ciAssocsCount;
	    int otherAssocsCount;
	    int i;
	    int j;
	    MXServer mxserver = MXServer.getMXServer();
	    UserInfo userinfo = mxserver.getSystemUserInfo();
	    
	    //get the CI associations of this change that have no software image
	    MboSetRemote ciAssocs = mxserver.getMboSet("PMRELCIASSOC", userinfo);
	    // The sinum is null test limits the set to planned-target associations of this change;
	    // chgNum is bound through SqlFormat rather than pasted into the clause.
	    SqlFormat sqf1 = new SqlFormat(userinfo, "chgnum=:1 AND sinum is null");
	    sqf1.setObject(1, "PMRELCIASSOC", "CHGNUM", chgNum);
	    String whereClause = sqf1.format();
	    ciAssocs.reset();
	    ciAssocs.setWhere(whereClause);
	    ciAssocs.moveFirst();
	    
	    PmRelLogHelper.debugNote(CLASS, "removePlannedTargets", "CI associations count = " + ciAssocs.count());
	    
	    // find the Release referenced by the first association
	    MboRemote release = null;
	    MboSetRemote relSet = null;
	    // The release is looked up only when at least one association exists, which is also the
	    // only case in which the loop below runs and reads release.
	    if (ciAssocs.count() > 0) {
	
		    MboRemote ciAssoc = ciAssocs.getMbo(0);
		    String releaseNum = ciAssoc.getString("relnum");
		    
		    relSet = mxserver.getMboSet("WORELEASE", userinfo);
		    SqlFormat sqf2 = new SqlFormat(userinfo, "WONUM=:1");
		    sqf2.setObject(1, "WORELEASE", "WONUM", releaseNum);
			String releaseClause = sqf2.format();
			relSet.reset();
		    relSet.setWhere(releaseClause);
		    relSet.moveFirst();
		    
		    release = relSet.getMbo(0);
		    PmRelLogHelper.debugNote(CLASS, "removePlannedTargets", "Removing Change CIs from this Release: " + release.getString("WONUM"));
	    }
	    
	    ciAssocsCount = ciAssocs.count();
	    for (i = 0; i < ciAssocsCount; i++) {
	
	    	MboRemote ciAssoc = ciAssocs.getMbo(i);
	    	String relNum = ciAssoc.getString("relnum");
	    	// relnum and ptnum are copied out before the row is marked deleted, because the
	    	// follow-up query needs them.
	    	long ptNum = ciAssoc.getLong("ptnum");
	    	
	    	
	    	// The association is only marked here; the deletion is written by ciAssocs.save()
	    	// after the loop.
	    	ciAssoc.delete(11L);
	    	
			// if no associations to the change for the CI exists or only the current
	    	// associations with PCTC will be found, delete the targets from the Release
	    	MboSetRemote otherAssocs = mxserver.getMboSet("PMRELCIASSOC", userinfo);
		    // Selects rows with the same release and planned target whose id is not among this
		    // change's rows. Example: change C1 owns ids 5 and 6 for relnum R1, ptnum 42, and id 9
		    // has chgnum C2 with the same R1 and 42, so the count is 1.
		    String query = "relnum=:1 AND ptnum=:2 AND " +
		    		"PMRELCIASSOCID" + " not in";
		    query += " (select " + "PMRELCIASSOCID" + " from PMRELCIASSOC where CHGNUM=:3)";
		    otherAssocs.reset();
		    SqlFormat sqf3 = new SqlFormat(userinfo, query);
		    sqf3.setObject(1, "PMRELCIASSOC", "RELNUM", relNum);
		    sqf3.setObject(2, "PMRELCIASSOC", "PTNUM", Long.valueOf(ptNum).toString());
		    sqf3.setObject(3, "PMRELCIASSOC", "CHGNUM", chgNum);
		    whereClause = sqf3.format();
		    otherAssocs.setWhere(whereClause);
		    otherAssocs.moveFirst();
		    
		    PmRelLogHelper.debugNote(CLASS, "removePlannedTargets", "Other CI associations count = " + otherAssocs.count());
		    
		    // With no other association left, the MULTIASSETLOCCI row whose multiid equals ptnum
		    // is removed from the release; only the first match is deleted.
		    if (otherAssocs.count() == 0) {
		    	
		    	// remove the planned target from the Release
		        MboSetRemote existingTargets = release.getMboSet("MULTIASSETLOCCI");
		    	SqlFormat sqf4 = new SqlFormat(userinfo, "multiid=:1");
		        sqf4.setObject(1, "MULTIASSETLOCCI", "MULTIID", Long.valueOf(ptNum).toString());
		        whereClause = sqf4.format();
		        
		        existingTargets.reset();
		        existingTargets.setWhere(whereClause);
				existingTargets.moveFirst();
		    		    
		        if (existingTargets.count() > 0 ) {	       
		        
		                MboRemote existingTarget = existingTargets.getMbo(0);
		        	    existingTarget.delete(11L);    
		        }
		          
		        existingTargets.save();
		        
		    	
		    } else if (otherAssocs.count() < 2) {
		    	
		    	otherAssocsCount = otherAssocs.count();
		    	for (j = 0; j < otherAssocsCount; j++) {
		    		
		    		MboRemote otherAssoc = otherAssocs.getMbo(j);
		    		if (otherAssoc.getString("chgnum") == null || otherAssoc.getString("chgnum").equals("")) {
		    			
		    			otherAssoc.delete(11L);
		    		}
		    	}
		    	
		    	otherAssocs.save();
		    	
		    }
		    // A fresh otherAssocs set is opened for each association, so each one is closed within
		    // its own iteration.
		    otherAssocs.close();
	    }
	    ciAssocs.save();
	    ciAssocs.close();
	    // relSet exists only when associations were found, hence the null check.
	    if (relSet != null) {
	    	relSet.close();
	    }
	    
	    PmRelLogHelper.debugExit(CLASS, "removePlannedTargets", "");
	}

}
