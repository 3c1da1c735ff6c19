/*
 * Removes a change's CI associations that carry no planned target. When no association outside
 * that change still points at the same software image in the same release, it also deletes the
 * PMCHGWOSWIMGRLN row whose id equals the association's sinum. applyCustomAction takes the change
 * number from the first PMRELREMOVECHANGE row's tablevalue on a PmComSR record, or from wonum on a
 * WOChange record. It calls removeSoftwareImages only when that number is non-null.
 * removeSoftwareImages opens every set through MXServer with the system user info, marks rows
 * deleted inside its loop and writes them with save calls.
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
 * This class defines the removal of software images
 *            for a change associated with a release
**/
public class PmRelRemoveChangeSoftwareImages implements ActionCustomClass, MboConstants {

	 public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n" +
     "5725-E24\n" + "(C)Copyright Northwind Systems 2007, 2012.\n" +
     "All Rights Reserved.\n" +
     "US Government Users Restricted Rights - Use, duplication \n" +
     "or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
	 private static final Class<PmRelRemoveChangeSoftwareImages> CLASS = PmRelRemoveChangeSoftwareImages.class;


  /**
   * constructor
   * 
   */
  public PmRelRemoveChangeSoftwareImages()
  {
    PmRelLogHelper.debugExit(CLASS,"constructor","");

  }
  
  /**
   * params is never read. A record based on neither PmComSR nor WOChange, or a PmComSR without a
   * PMRELREMOVECHANGE row, leaves chgNum null, so no removal runs.
   */
  public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
			
		String METHOD =  "applyCustomAction";
		String chgNum = null;
		
		PmRelLogHelper.debugEntry(CLASS, "applyCustomAction", "");
		
		// check if Mbo is instance of PmComSR or WOChange
		if (mbo.isBasedOn("PmComSR")) {
			
			PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "mbo is instance of PmComSR");
			MboSetRemote tgtChange = mbo.getMboSet("PMRELREMOVECHANGE");
			MboRemote tgtChg = tgtChange.getMbo(0);
			if (tgtChg != null)
				chgNum = tgtChg.getString("tablevalue");
			
	    } else   if (mbo.isBasedOn("WOChange")) {
	    	
	    	PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "mbo is instance of WOChange");
	    	chgNum = mbo.getString("wonum");

	    }	
		 
		PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "change wonum = "
				+ chgNum);
		
		if (null != chgNum) {
			
			removeSoftwareImages(chgNum);
			
		}
		
		PmRelLogHelper.debugExit(CLASS, "applyCustomAction", "");
  }
  
  
  
  private static void removeSoftwareImages(String chgNum) throws MXException, RemoteException {
		
	  String METHOD =  "removeSoftwareImages";
	  	
	  	PmRelLogHelper.debugEntry(CLASS, "removeSoftwareImages", "");
	    int ciAssocsCount;
	    int otherAssocsCount;
	    int i;
	    int j;
	    MXServer mxserver = MXServer.getMXServer();
	    UserInfo userinfo = mxserver.getSystemUserInfo();
	    
	    //get the CI associations of this change that have no planned target
	    MboSetRemote ciAssocs = mxserver.getMboSet("PMRELCIASSOC", userinfo);
	    // The ptnum is null test limits the set to software-image associations of this change.
	    SqlFormat sqf1 = new SqlFormat(userinfo, "chgnum=:1 AND ptnum is null");
	    sqf1.setObject(1, "PMRELCIASSOC", "CHGNUM", chgNum);
	    String whereClause = sqf1.format();
	    ciAssocs.reset();
	    ciAssocs.setWhere(whereClause);
	    ciAssocs.moveFirst();
	    
	    PmRelLogHelper.debugNote(CLASS, "removeSoftwareImages", "CI associations count = " + ciAssocs.count());
	    
	    ciAssocsCount = ciAssocs.count();
	    
	    for (i = 0; i < ciAssocsCount; i++) {
	
	    	MboRemote ciAssoc = ciAssocs.getMbo(i);
	    	String relNum = ciAssoc.getString("relnum");
	    	// relnum and sinum are read before the row is marked deleted, because the follow-up
	    	// query needs both.
	    	long siNum = ciAssoc.getLong("sinum");
	    	
	    	// The deletion is only marked here and is written by ciAssocs.save() after the loop.
	    	ciAssoc.delete(11L);
	    	    	
			// if no associations to the change for the CI exists or only the current
	    	// associations with PCTC will be found, delete the software image reference
	    	MboSetRemote otherAssocs = mxserver.getMboSet("PMRELCIASSOC", userinfo);
		    // Matches rows for the same release and image whose id is not one of this change's
		    // rows. Example: change C1 holds ids 5 and 6 for relnum R1, sinum 7, and id 9 with no
		    // chgnum shares R1 and 7, so the count is 1.
		    String query = "relnum=:1 AND " + "sinum" + "=:2 AND " +
		    		"PMRELCIASSOCID" + " not in";
		    query += " (select " + "PMRELCIASSOCID" + " from PMRELCIASSOC where CHGNUM=:3)";
		    SqlFormat sqf2 = new SqlFormat(userinfo, query);
		    sqf2.setObject(1, "PMRELCIASSOC", "RELNUM", relNum);
		    sqf2.setObject(2, "PMRELCIASSOC", "SINUM", Long.valueOf(siNum).toString());
		    sqf2.setObject(3, "PMRELCIASSOC", "CHGNUM", chgNum);
		    whereClause = sqf2.format();
		    otherAssocs.reset();
		    otherAssocs.setWhere(whereClause);
		    otherAssocs.moveFirst();
		    
		    PmRelLogHelper.debugNote(CLASS, "removeSoftwareImages", "Other CI associations count = " + otherAssocs.count());
		    
		    // No other association remains, so the image row whose pmchgwoswimgrlnid equals sinum
		    // is deleted; only the first match is removed.
		    if (otherAssocs.count() == 0) {
		    	
		    	// remove the software image reference
		        MboSetRemote existingImages = mxserver.getMboSet("PMCHGWOSWIMGRLN", userinfo);
		    	SqlFormat sqf3 = new SqlFormat(userinfo, "pmchgwoswimgrlnid" + "=:1");
		        sqf3.setObject(1, "PMCHGWOSWIMGRLN", "pmchgwoswimgrlnid",  Long.valueOf(siNum).toString());
		        whereClause = sqf3.format();
		        
		        existingImages.reset();
		        existingImages.setWhere(whereClause);
				existingImages.moveFirst();
		    		    
		        if (existingImages.count() > 0 ) {	       
		        
		                MboRemote existingTarget = existingImages.getMbo(0);
		        	    existingTarget.delete(11L);  
		        	    
		        }
		        
		        existingImages.save();
		        existingImages.close();
		        
		    	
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
		    // Each iteration opens its own otherAssocs set and closes it here.
		    otherAssocs.close();
	    }
	    
	    // Writes the association deletions marked inside the loop.
	    ciAssocs.save();
	    PmRelLogHelper.debugExit(CLASS, "removeSoftwareImages", "");
	}

}
