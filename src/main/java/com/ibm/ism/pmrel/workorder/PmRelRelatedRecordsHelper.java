/*
 * Links a ticket request to a change, and to the release that change belongs to, by adding
 * RELATEDRECORD rows on the request. execute fetches the first WOCHANGE record under the system
 * user as a context record. From it, it reads the spec attribute ids that name the change (and,
 * when adding, the release), then scans the request's TICKETSPECCLASS rows for those attributes'
 * table values. In add mode both work order numbers come from the spec rows; in remove mode only
 * the change number does, and the release is found through the change's PMCHGRELATEDREL
 * relationship. Internal WOCLASS and RELATETYPE values are translated to external ones before
 * being written, and the context record's set is closed when execute ends.
 */
package com.ibm.ism.pmrel.workorder;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetAttribute;
import psdi.app.assetcatalog.SpecificationMboSetRemote;
import psdi.app.ticket.RelatedRecord;
import psdi.app.ticket.RelatedRecordSet;
import psdi.app.ticket.RelatedRecordSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmRelRelatedRecordsHelper implements MboConstants
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	/**
	 * Class tag passed to every PmRelLogHelper call so log lines name this helper.
	 */
	private static final Class<PmRelRelatedRecordsHelper> CLASS = PmRelRelatedRecordsHelper.class;
	/**
	 * Access flags shared by every setValue call in createRelatedRecord, so all written fields use
	 * the same flags.
	 */
	final long accessModifier = 11L;
	/**
	 * Holds no state besides accessModifier, so creating a new instance per action, as the remove
	 * action does, is cheap.
	 */
	public PmRelRelatedRecordsHelper() {
		PmRelLogHelper.debugExit(CLASS, "constructor", "");
	}
	
	/**
	 * Returns the first WOCHANGE row read under the system user, unrelated to the request; it
	 * serves only as a source of relationships and translator context. Its set stays open, and
	 * execute closes it in a finally block.
	 */
	private Mbo getDummyChange() throws MXException, RemoteException{
		String methodName = "getDummyChange()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");
		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();
		MboSetRemote woSet = mxserver.getMboSet("WOCHANGE", userinfo);
		woSet.reset();
		Mbo result = (Mbo)woSet.getMbo(0);
		
		PmRelLogHelper.debugExit(CLASS, methodName, "");
		return result;
	}
	
	private String getExternalChangeClass(Mbo mbo) throws MXException,RemoteException
	{
		String methodName = "getExternalChangeClass()";
		MXServer mxserver = MXServer.getMXServer();
		// Maps the internal WOCLASS value CHANGE to its external value, with the mbo argument
		// passed as lookup context.
		String result = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("WOCLASS","CHANGE",mbo);
		PmRelLogHelper.debugNote(CLASS, methodName, "change class = " + result);
		return result;		
	}

	/**
	 * Same translation for RELEASE; execute's callees pass the request here, whereas the change
	 * class is translated against the dummy change.
	 */
	String getExternalReleaseClass(Mbo mbo) throws MXException,RemoteException
	{
		String methodName = "getExternalReleaseClass()";
		MXServer mxserver = MXServer.getMXServer();
		String result = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("WOCLASS","RELEASE",mbo);
		PmRelLogHelper.debugNote(CLASS, methodName, "release class = " + result);
		return result;		
	}

	private void performAddOperation(Mbo request, Mbo dummyChange, 
			String changeClass,SpecificationMboSetRemote classSpecSet) 
	throws MXException,RemoteException
	{
		String methodName = "performAddOperation()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");
		final int step = 1;
		String chgAttr;
		String relAttr;
		MboSetRemote temp;
		
		//get the change attr to search for
		temp = dummyChange.getMboSet("PMCHGADDCHGATTR");
		// Only the first row of each attribute relationship is read; its assetattrid is what spec
		// rows are matched against.
		AssetAttribute chgAttrMbo = (AssetAttribute)temp.getMbo(0);
		chgAttr = chgAttrMbo.getString("assetattrid");
		PmRelLogHelper.debugNote(CLASS, methodName, "chgAttr="+chgAttr);
		
		//get the release attr to search for
		temp = dummyChange.getMboSet("PMCHGADDRELATTR");
		AssetAttribute relAttrMbo = (AssetAttribute)temp.getMbo(0);
		relAttr = relAttrMbo.getString("assetattrid");
		PmRelLogHelper.debugNote(CLASS, methodName, "relAttr="+relAttr);

		//find the change wonum and release wonum (if there is more than one, the last one found is used)
		String assetattrid = null;
		MboRemote classSpec = null;
		String changeWonum = null;
		String releaseWonum = null;
		// getMbo returns null past the last row, which ends the scan. For example, rows
		// [chgAttr=W1, relAttr=R1, chgAttr=W2] leave changeWonum=W2 and releaseWonum=R1.
		for(int mboIndex=0; (classSpec=classSpecSet.getMbo(mboIndex))!=null; mboIndex+=step)
		{
			assetattrid = classSpec.getString("assetattrid");
			if(assetattrid.equals(chgAttr))
			{
				changeWonum = classSpec.getString("tablevalue");
				PmRelLogHelper.debugNote(CLASS, methodName, "changeWonum="+changeWonum);
			}
			else if(assetattrid.equals(relAttr))
			{
				releaseWonum = classSpec.getString("tablevalue");
				PmRelLogHelper.debugNote(CLASS, methodName, "releaseWonum ="+releaseWonum);
			}
		}
		
		RelatedRecordSetRemote relatedrecset = 
			(RelatedRecordSet)request.getMboSet("RELATEDRECORD");
		
		// The change record is added unconditionally; only the release record depends on the scan
		// finding a value.
		createRelatedRecord(relatedrecset, request, changeWonum, changeClass);
		
		// Blank or whitespace-only values such as "  " are treated like null, and no release
		// record is added.
		if(releaseWonum != null && !releaseWonum.trim().equals(""))
		{
			String releaseClass = getExternalReleaseClass(request);
			createRelatedRecord(relatedrecset, request, 
					releaseWonum, releaseClass);
		}
		else
		{
			PmRelLogHelper.debugNote(CLASS, methodName, "releaseWonum is null");
		}
		PmRelLogHelper.debugExit(CLASS,methodName,"");
	}

	/**
	 * Looks up the change by WONUM and SITEID, then follows PMCHGRELATEDREL to its first release.
	 * Returns null when either the change or the release is missing.
	 */
	private String getReleaseWonumForChange(String changeWonum, String siteid) 
	throws MXException,RemoteException {
		String methodName = "getReleaseWonumForChange()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");
		String releaseWonum = null;
		
		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();
		MboSetRemote woSet = mxserver.getMboSet("WOCHANGE", userinfo);
		woSet.reset();
		
		// SqlFormat binds the values into :1 and :2 rather than concatenating them into the where
		// clause.
		SqlFormat sqf1 = new SqlFormat(userinfo, "WONUM=:1 AND SITEID=:2");
		sqf1.setObject(1, "WOCHANGE", "WONUM", changeWonum);
		sqf1.setObject(2, "WOCHANGE", "SITEID", siteid);
		String whereClause = sqf1.format();
		PmRelLogHelper.debugNote(CLASS, methodName, "whereclause="+whereClause);
		woSet.setWhere(whereClause);
		
		PmRelLogHelper.debugNote(CLASS, methodName, "applied the where clause to the woset");
		
		// Takes the first matching change and its first related release; if either is missing, null
		// is returned.
		MboRemote change = woSet.getMbo(0);
		MboSetRemote releaseSet = (change == null) ? null : change.getMboSet("PMCHGRELATEDREL");
		MboRemote release = (releaseSet == null) ? null : releaseSet.getMbo(0);
		if(release != null)
			releaseWonum = release.getString("WONUM");
		// The set was opened here under the system user, so it is closed before returning.
		woSet.close();
		PmRelLogHelper.debugNote(CLASS, methodName, "releaseWonum="+releaseWonum);
		PmRelLogHelper.debugExit(CLASS,methodName,"");
		return releaseWonum;
	}

	/**
	 * Like performAddOperation, but the release is not read from the request's spec rows; it is
	 * whatever release the change is currently linked to.
	 */
	private void performRemoveOperation(Mbo request, Mbo dummyChange, 
			String changeClass, SpecificationMboSetRemote classSpecSet) 
	throws MXException,RemoteException {
		String methodName = "performRemoveOperation()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");
		final int step = 1;
		String chgAttr;
		MboSetRemote temp;
		
		//get the change attr to search for
		temp = dummyChange.getMboSet("PMCHGREMCHGATTR");
		AssetAttribute chgAttrMbo = (AssetAttribute)temp.getMbo(0);
		chgAttr = chgAttrMbo.getString("assetattrid");
		PmRelLogHelper.debugNote(CLASS, methodName, "chgAttr="+chgAttr);
		
		
		//find the change wonum
		String changeWonum = null;
		String assetattrid = null;
		MboRemote classSpec = null;
		for(int mboIndex=0; (classSpec=classSpecSet.getMbo(mboIndex))!=null; mboIndex+=step)
		{
			assetattrid = classSpec.getString("assetattrid");
			if(assetattrid.equals(chgAttr))
			{
				changeWonum = classSpec.getString("tablevalue");
				PmRelLogHelper.debugNote(CLASS, methodName, "changeWonum="+changeWonum);
			}
		}
		
		//look up the release of the change through PMCHGRELATEDREL
		String siteid = request.getString("SITEID");
		// changeWonum may still be null here if no spec row matched chgAttr.
		String releaseWonum = getReleaseWonumForChange(changeWonum, siteid);

		RelatedRecordSetRemote relatedrecset = 
			(RelatedRecordSet)request.getMboSet("RELATEDRECORD");
		
		createRelatedRecord(relatedrecset, request, changeWonum, changeClass);
		
		// Only null is checked here, unlike the add path's blank check, because
		// getReleaseWonumForChange returns either null or the WONUM value it read.
		if(releaseWonum != null)
		{
			String releaseClass = getExternalReleaseClass(request);
			createRelatedRecord(relatedrecset, request, 
					releaseWonum, releaseClass);
		}
		
		PmRelLogHelper.debugExit(CLASS,methodName,"");
	}

	/**
	 * Entry point used by the request actions: add=true takes both numbers from the request's spec
	 * rows, add=false derives the release from the change.
	 */
	public void execute(Mbo request, boolean add) 
	throws MXException,RemoteException
	{
		String methodName = "execute(Mbo)";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");
		PmRelLogHelper.debugNote(CLASS, methodName, "ticketid=" + request.getString("ticketid"));
		Mbo dummyChange = getDummyChange();
		try
		{
			PmRelLogHelper.debugNote(CLASS, methodName, "got dummy change");
			String changeClass = getExternalChangeClass(dummyChange);
			PmRelLogHelper.debugNote(CLASS, methodName, "changeClass=" + changeClass);
			// The same TICKETSPECCLASS set is handed to whichever operation runs.
			SpecificationMboSetRemote classSpecSet = (SpecificationMboSetRemote)request.getMboSet("TICKETSPECCLASS");
			if(add)
				performAddOperation(request, dummyChange, changeClass, classSpecSet);
			else
				performRemoveOperation(request, dummyChange, changeClass, classSpecSet);
		}
		finally
		{
			// The finally block closes the dummy change's set even when an add or remove operation
			// throws.
			if(dummyChange != null)
				dummyChange.getThisMboSet().close();
		}
		PmRelLogHelper.debugExit(CLASS, methodName,"");
	}
	
	/**
	 * Adds one new RELATEDRECORD row per call and does not save it, so the row is persisted with
	 * the caller's transaction.
	 */
	void createRelatedRecord(RelatedRecordSetRemote relatedrecset,
			MboRemote request, String relatedRecKey, String relatedRecClass) throws MXException, RemoteException
	{
		String methodName = "createRelatedRecord()";
		PmRelLogHelper.debugEntry(CLASS,methodName,"");
		
		RelatedRecord relatedrec = (RelatedRecord)relatedrecset.add();
		PmRelLogHelper.debugNote(CLASS, methodName, "did add");
		
		relatedrec.setValue("relatedrecsiteid",request.getString("siteid"),accessModifier);
		PmRelLogHelper.debugNote(CLASS, methodName, "set siteid="+request.getString("siteid"));

		// recordkey is the request's ticketid, and relatedreckey is the change or release work
		// order number.
		relatedrec.setValue("recordkey",request.getString("ticketid"),accessModifier);
		
		// The class is fixed to SR whatever kind of record the request is.
		relatedrec.setValue("class","SR", accessModifier);
		
		relatedrec.setValue("relatedreckey", relatedRecKey, accessModifier);
		
		relatedrec.setValue("relatedrecclass",relatedRecClass,accessModifier);

		relatedrec.setValue("relatedrecorgid",request.getString("orgid"),accessModifier);

		
		/* Get the external value for the ORIGINATOR relation type, so that
		 * the setValue() method in the related record is not throwing an exception. */
		String relateType = ((Mbo)request).getTranslator().toExternalDefaultValue("RELATETYPE","ORIGINATOR",request); 
		relatedrec.setValue("relatetype",relateType,accessModifier);
		PmRelLogHelper.debugExit(CLASS, methodName,"");
	}

}
