/*
 * Business object for one impact assessment record under a change work order. add() copies the
 * owner's wonum, siteid and orgid, draws the next ASSESSNUM and creates one notes record through
 * PMCHGIAIMPTODO. save() records who first touched the scoring fields and when the record last
 * changed, and init() rewrites a stored userid into the matching personid. delete() has an owning
 * change recompute its maximum assessed impact, and copying drops the work-order keys but carries
 * the notes over.
 */
package com.ibm.ism.pmchg.app.ia;

import com.ibm.ism.pmchg.app.change.PmChgWOChangeRemote;
import com.ibm.ism.pmchg.util.PmChgUtil;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.signature.MaxUserSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmChgIaAssesment extends psdi.mbo.Mbo implements PmChgIaAssesmentRemote, MboConstants

{
	
	private static final long serialVersionUID = 682584285757947032L;

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n5725-E24\n(C)Copyright Northwind Systems 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
	/**
	 * Class key passed to the logging helper in every method.
	 */
	private static final Class<PmChgIaAssesment> CLASS = PmChgIaAssesment.class;

	
	/**
	 * add() writes this relationship name as a literal, so both spellings must be changed
	 * together.
	 */
	private static final String assessmentNotesRelationship = "PMCHGIAIMPTODO";

	public PmChgIaAssesment(MboSet ms) throws RemoteException
	{
		super(ms);
		PmChgLogHelper.debugExit(CLASS, "constructor", "");
	}

	/**
	 * userid is filled with the current user's personid only while it is null and one of results,
	 * cost, workeffort, impact or impactscore was modified, so save never replaces an existing
	 * userid. lastmodified takes the server date on every save. Both are set before super.save()
	 * so that this save stores them.
	 */
	protected void save() throws MXException, RemoteException
	{
		final String METHOD = "save";
		PmChgLogHelper.debugExit(CLASS, "save", "Entered save.");
		
		MXServer mxserver = MXServer.getMXServer();
        Date now = mxserver.getDate();
		
		 MboValue result = getMboValue("results");
         MboValue cost = getMboValue("cost");
         MboValue workeffort = getMboValue("workeffort");
         MboValue impact = getMboValue("impact");
         MboValue impactscore = getMboValue("impactscore");
       
         MboValue userId = getMboValue("userid");
         
         if( userId.isNull() &&  (result.isModified() ||
                 cost.isModified() ||
                 workeffort.isModified() ||
                 impact.isModified()||
                 impactscore.isModified()))
         {
        	 String currentUser = getUserInfo().getPersonId();
        	 setValue("userid", currentUser, 11L);
         }
         setValue("lastmodified",now,11L);

		super.save();
		
		PmChgLogHelper.debugExit(CLASS, "save", "Exiting save.");

	}
	
	/* (non-Javadoc)
	 * 
	 * @see psdi.mbo.Mbo#add() */
	
	 public void add() throws MXException, RemoteException
	 {
		  final String METHOD = "add";
		  PmChgLogHelper.debugEntry(CLASS, "add", "");

		  MXServer mxserver = MXServer.getMXServer();
		  Date now = mxserver.getDate();
		  PmChgLogHelper.debugNote(CLASS, "add", "Date = " + now);
		  
		 
		  MboRemote owner = this.getOwner();
		  // With an owner, the ASSESSNUM is generated with both of the owner's sets,
		  // PMCHGIATECHASSESMENT and PMCHGIABUSASSESMENT, passed to generateNextID; with no owner,
		  // only this record's own set is passed.
		  if ( owner != null )
		  {
		   setValue("wonum", owner.getString("wonum"), 11L);
		   setValue("siteid", owner.getString("siteid"), 11L);
		   setValue("orgid", owner.getString("orgid"), 11L);
		   
		   setValue("ASSESSNUM", PmChgUtil.generateNextID("ASSESSNUM", 
				   owner.getMboSet("PMCHGIATECHASSESMENT"),
				   owner.getMboSet("PMCHGIABUSASSESMENT")), 11L);
		  } else {
			  setValue("ASSESSNUM", PmChgUtil.generateNextID("ASSESSNUM", 
					   getThisMboSet()), 11L);
		  }

		  
		  setValue("datecreated", now, 11L);   
		  
		  // add the related impact assessment notes record
		  MboSetRemote myAssessmentNotesSet = getMboSet("PMCHGIAIMPTODO");
		  // The notes record is added after wonum, siteid and orgid are set above, because
		  // PmChgIaImpToDo.add reads those values from this record as its owner.
		  myAssessmentNotesSet.add(11L);
		  
		  super.add();
		  PmChgLogHelper.debugExit(CLASS, "add", "Exiting add.");
		 }

	
	/**
	 * The record is marked deleted first, and only then is the owner asked to recalculate its
	 * maximum assessed impact, and only when it is a PmChgWOChangeRemote; with any other owner, or
	 * none, nothing is recalculated.
	 */
	public void delete(long accessModifier)
			throws MXException, RemoteException {
		final String METHOD = "delete";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "accessModifier: "+accessModifier);

		super.delete(accessModifier);

		MboRemote owner = getOwner();
		if (owner != null && owner instanceof PmChgWOChangeRemote) {
			PmChgWOChangeRemote change = (PmChgWOChangeRemote)owner;
			change.calculateMaximumAssessedImpact();
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/* (non-Javadoc)
	 * 
	 * @see psdi.mbo.Mbo#init() */
	public void init() throws MXException
	{
	  
		final String METHOD = "init";
		super.init();
		
		// A non-null userid is looked up as a MAXUSER userid under the system user info, and if a
		// row is found with a different personid, userid is replaced by it. Example: stored U1
		// whose MAXUSER row has personid P1 becomes P1, while a value with no MAXUSER row stays as
		// it is. A RemoteException is only logged.
		MboValue userId = getMboValue("userid");
		if( !userId.isNull())
		{
			String strUserID =""; 
			MaxUserSetRemote maxUserSet = null;
			
			strUserID = userId.getString();
			try
			{
				UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
				maxUserSet = (MaxUserSetRemote)  MXServer.getMXServer().getMboSet("MAXUSER", userInfo);
				SqlFormat sqlf = new SqlFormat(userInfo,"userid=:1");
				sqlf.setObject(1, "MAXUSER", "USERID",strUserID);
			
				maxUserSet.setWhere(sqlf.format());
				maxUserSet.reset();
				maxUserSet.setFlag(39L, true);
				if( maxUserSet.getMbo(0) != null)
				{
					String personIdToCompare = maxUserSet.getMbo(0).getString("personid");
					if(!strUserID.equals(personIdToCompare))
					{
						setValue("userid", personIdToCompare,11L);
					}
				}
				maxUserSet.close();
			}
			catch (RemoteException e)
			{
				PmChgLogHelper.debugEntry(CLASS, METHOD,e.getStackTrace().toString());
			}
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * This is the one method that PmChgIaAssesmentRemote adds, so remote callers can read
	 * IMPACTSCORE as an int.
	 */
	public int getImpactScore( ) throws MXException, RemoteException
	{
		return getInt("IMPACTSCORE");
	}
	
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		if (mvi.getName().equalsIgnoreCase("wonum") 
				|| mvi.getName().equalsIgnoreCase("orgid")
				|| mvi.getName().equalsIgnoreCase("siteid"))
			return true;
		return super.skipCopyField(mvi);
	}
	
	@Override
	public MboRemote copy(MboSetRemote mboset) throws MXException,
			RemoteException {
		MboRemote newMbo = super.copy(mboset);
		// After the superclass builds the copy in mboset, the source's notes are copied into the
		// new record's notes set through the same relationship.
		MboSetRemote myAssessmentNotes = this.getMboSet(assessmentNotesRelationship);
		myAssessmentNotes.copy(newMbo.getMboSet(assessmentNotesRelationship));
		return newMbo;
	}
}
