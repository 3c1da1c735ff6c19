/*
 * Creates assessment records for a new service request when run as an action. The service
 * request's ticket id is looked up in the related-record table to get the work order number and
 * site. Each value of the technical assessment domain and then of the business assessment domain
 * becomes one assessment record in a single shared set. That set is saved after each group, and
 * every set opened here is closed on exit, whether the method succeeds or fails.
 */
package com.ibm.ism.pmchg.app.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;
import com.ibm.ism.pmcom.PmComSR;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.ticket.RelatedRecord;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * This class generates Technical and Business Assessments for the new CHANGE record.
 *
 */
public class PmChgIaInitAssessments implements ActionCustomClass, MboConstants
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n5725-E24\n(C)Copyright Northwind Systems 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

  private static final Class CLASS = PmChgIaInitAssessments.class;


  /**
   * Entry point when the action is run on a record.
   */
  public void applyCustomAction(MboRemote mbo, Object[] params)
    throws MXException, RemoteException
  {
    // The work is in the static method, so it can also be called without an action instance.
    PmChgIaInitAssessments.createAssessments(mbo, params);
  }


  /**
   * Does nothing unless the record is a service request. Its work order is found through the
   * related-record table.
   */
  public static void createAssessments(MboRemote mbo, Object[] params)
    throws MXException, RemoteException
  {
    final String METHOD = "createAssessments";
    PmChgLogHelper.debugEntry(CLASS, "createAssessments", "");
    // The sets are declared outside the try so the finally block can close whichever ones were
    // opened; any left null were never reached.
    MboSetRemote relatedRecSet = null;
    RelatedRecord relatedRec = null;
    MboSetRemote techAssessType = null;
    MboSetRemote busAssessType = null;
    PmChgIaAssesmentSet assessSet = null;
    try {
   // Any other kind of record skips straight to the exit log, and no assessments are created.
   if(mbo instanceof PmComSR)
      {  

      MXServer mxserver = MXServer.getMXServer();
      UserInfo userinfo = mbo.getUserInfo();
      String whereClause = null;
      SqlFormat sqf2 = null;
    	
      //get WO for this SR from related record
      whereClause = "recordkey=:1";
  	
      sqf2 = new SqlFormat(userinfo,whereClause);
      // The ticket id is matched against recordkey, so the service request must already be linked
      // to its work order.
      sqf2.setObject(1, "RELATEDRECORD", "recordkey",  mbo.getString("ticketid"));
  	
      String querywhere = sqf2.format();
      PmChgLogHelper.debugNote(CLASS, "createAssessments", "whereClause="+querywhere);
      relatedRecSet = mxserver.getMboSet("RELATEDRECORD", userinfo);
    		
      if ( relatedRecSet == null )
        return;
      relatedRecSet.reset();
      relatedRecSet.setWhere(querywhere);
      relatedRecSet.moveFirst();
      // With no related row there is no work order to attach to, so nothing is created.
      if (relatedRecSet.count() == 0)
        return;
      // Only the row at index 0 is used, even if several related records match.
      relatedRec =  (RelatedRecord) relatedRecSet.getMbo(0)	;
      MboValue mboValue =  relatedRec.getMboValue("RELATEDRECKEY");
      // A missing key value ends the method before any assessment is added; the site check below
      // does the same.
      if(mboValue==null)
      {
    	  return;
      }
      String wonum  = mboValue.getString();
      
      MboValue mboValueSite =  relatedRec.getMboValue("SITEID");
      if(mboValueSite==null)
      {
    	  return;
      }
      String siteid  = mboValueSite.getString();
        
      Date now = mxserver.getDate();
      PmChgLogHelper.debugNote(CLASS, "createAssessments", "Date = " + now);
      
      // This person id is stored as userid on every assessment created below.
      String currentUser = userinfo.getPersonId();
      PmChgLogHelper.debugNote(CLASS, "createAssessments", "User = " + currentUser);

    	
      //TECH
      
      String val = null;
      //ALNDOMAIN 
      //[identify from domain id PMCHGASSESMENTTYPE]
      techAssessType = mxserver.getMboSet("ALNDOMAIN", userinfo);
      // Each domain value gives one assessment; its type holds the value.
      if ( techAssessType == null )
        return;
      whereClause = "DOMAINID=:1";
      sqf2 = new SqlFormat(userinfo,whereClause);
      sqf2.setObject(1, "ALNDOMAIN", "DOMAINID",  "PMCHGASSESMENTTYPE");
      querywhere = sqf2.format();
      PmChgLogHelper.debugNote(CLASS, "createAssessments", "whereClause="+querywhere);
      techAssessType.reset();
      techAssessType.setWhere(querywhere);
      techAssessType.moveFirst();
      MboRemote techAssess;
    	
    	
        // One set holds both kinds; each save writes the records added since the previous one.
        assessSet = (PmChgIaAssesmentSet) mxserver.getMboSet("PMCHGIAASSESMENT", userinfo);
        if ( assessSet == null )
          return;
    	
      //add a technical assessment for each technical assessment type
    	
      for (int i = 0; (techAssess = techAssessType.getMbo(i)) != null; i++)
      {
        val = techAssess.getString("value");
        
        PmChgIaAssesment mboRemote = null;
        try {
          // Each add also runs PmChgIaAssesment.add, which creates the one linked notes record for
          // the new assessment.
          mboRemote = (PmChgIaAssesment) assessSet.add();
        }catch (Exception ex) { continue;}

        if ( mboRemote == null )
          continue;

        // Technical records keep the domain value in type, and business records keep it in
        // businesstype. assesclass is what tells the two kinds apart in the shared set.
        mboRemote.setValue("type", val, 11L);
        mboRemote.setValue("wonum", wonum, 11L);
        mboRemote.setValue("siteid", siteid, 11L);
        mboRemote.setValue("datecreated", now, 11L);
        mboRemote.setValue("userid", currentUser, 11L);
        mboRemote.setValue("assesclass", "TECHNICAL", 11L);
        
      }
      // Technical assessments are saved before the business ones start, so a later failure leaves
      // them in place.
      assessSet.save();
      //BUS
      //ALNDOMAIN 
      //[identify from domain id PMCHGBUSASSESTYPE]
    	busAssessType = mxserver.getMboSet("ALNDOMAIN", userinfo);
        
        whereClause = "DOMAINID=:1";
        sqf2 = new SqlFormat(userinfo,whereClause);
        sqf2.setObject(1, "ALNDOMAIN", "DOMAINID",  "PMCHGBUSASSESTYPE");
    		
        querywhere = sqf2.format();
        PmChgLogHelper.debugNote(CLASS, "createAssessments", "whereClause="+querywhere);

    		
        // This check comes after the where clause is built but before the set is used, so a null
        // set still stops before any business record is added.
        if ( busAssessType == null )
          return;
    		
        busAssessType.reset();
        busAssessType.setWhere(querywhere);
        busAssessType.moveFirst();
        MboRemote busAssess;
      //add a business assessment for each business assessment type
        for (int i = 0; (busAssess = busAssessType.getMbo(i)) != null; i++)
        {
          val = busAssess.getString("value");

          PmChgIaAssesment mboRemote = null;
          try {
            mboRemote = (PmChgIaAssesment) assessSet.add();
          }catch (Exception ex) { continue;}

          if ( mboRemote == null )
            continue;

          mboRemote.setValue("businesstype", val, 11L);
          mboRemote.setValue("wonum", wonum, 11L);
          mboRemote.setValue("siteid", siteid, 11L);
          mboRemote.setValue("datecreated", now, 11L);
          mboRemote.setValue("userid", currentUser, 11L);
          mboRemote.setValue("assesclass", "BUSINESS", 11L);
          
        }
        // Only the business records added since the technical save are written here.
        assessSet.save();
      }
      PmChgLogHelper.debugExit(CLASS, "createAssessments", "");
    } catch (MXException ex) {
      PmChgLogHelper.debugExit(CLASS, "createAssessments", "Assessments are not created.");
      throw ex;
    } finally {
      if (relatedRecSet != null)
        relatedRecSet.close();
      if (techAssessType != null)
        techAssessType.close();
      if (busAssessType != null)
        busAssessType.close();
      if (assessSet != null)
        assessSet.close();
    }
  }

 
}
