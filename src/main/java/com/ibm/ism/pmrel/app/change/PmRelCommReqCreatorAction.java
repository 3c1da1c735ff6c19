/*
 * Custom action run against a work order. It adds a PMCOMSR record, fills it from the work order
 * and saves it. Then it reads the ticket id and class that the save assigned, and adds and saves a
 * RELATEDRECORD row linking the work order to that new record. The first save has to come before
 * ticketid and CLASS are read, because the link row is built from them. The params array is never
 * read.
 */
package com.ibm.ism.pmrel.app.change;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmRelCommReqCreatorAction implements ActionCustomClass, MboConstants {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params)
		throws MXException, RemoteException
	{
		PmRelLogHelper.debugEntry(this.getClass(), "applyCustomAction", "");
		
		//create Common Request from WO

		final String woNum = mbo.getString( "wonum" );
		// siteId and orgId are kept for the link row; the request fields below read the same
		// values from the work order again.
		final String woClass = mbo.getString("woclass") ;
		final String siteId = mbo.getString("siteid") ;
		final String orgId = mbo.getString("orgid") ;

		// Giving PMCOMSR as the object name makes this named set hold PMCOMSR records; add() then
		// appends one new, unsaved record to it.
		MboSetRemote commonServiceReqSet = mbo.getMboSet( "commonServiceReqSet", "PMCOMSR" );

		Mbo commonServiceReq = (Mbo) commonServiceReqSet.add();


		// Both the originating site and org and the request's own siteid and orgid come from the
		// work order, so the request lives where its source lives.
		commonServiceReq.setValue( "ORIGRECSITEID", mbo.getString("siteid"), 11L );
		commonServiceReq.setValue( "origrecorgid", mbo.getString("orgid") );

		
		commonServiceReq.setValue("siteid", mbo.getString("siteid"), 11L);
		commonServiceReq.setValue("orgid", mbo.getString("orgid"), 11L);

		// copy data from the work order to the request
		commonServiceReq.setValue( "origrecordid", woNum, 11L );
		commonServiceReq.setValue( "origrecordclass", woClass, 11L );

		// translate the internal CONFIG value of the PMPTYPE domain
		final String config = MXServer.getMXServer().getMaximoDD().getTranslator()
				.toExternalDefaultValue( "PMPTYPE", "CONFIG", commonServiceReq );
		commonServiceReq.setValue("pmcomtype", config, 11L);
		// The save commits the request so that the system-assigned ticketid and the CLASS can be
		// read from it just below.
		commonServiceReqSet.save();

		// ticket id is assigned by the system
		final String ticketId = commonServiceReq.getString( "ticketid" );
		// get class from new object
		final String ticketClass = commonServiceReq.getString( "CLASS" );

		// set the 'Related' type relation to the work order
		MboSetRemote relatedRecSet = commonServiceReq.getMboSet( "RELATEDRECORD" );

		// The link row is added through the new request's RELATEDRECORD set, so it belongs to the
		// request just saved.
		Mbo relatedRec = (Mbo) relatedRecSet.add();

		// set the originating record
		relatedRec.setValue( "recordkey", woNum, 11L );
		relatedRec.setValue( "class", woClass, 11L );
		// the new related data
		relatedRec.setValue( "relatedreckey", ticketId, 11L );
		relatedRec.setValue( "relatedrecclass", ticketClass, 11L );
		relatedRec.setValue( "relatedrecsiteid", siteId, 11L );
		relatedRec.setValue( "relatedrecorgid", orgId, 11L );

		// RELATED is translated to its external RELATETYPE value the same way CONFIG was for
		// pmcomtype, so the stored value follows the domain as configured.
		final String originator = MXServer.getMXServer().getMaximoDD().getTranslator()
				.toExternalDefaultValue( "RELATETYPE", "RELATED", relatedRec );
		relatedRec.setValue( "relatetype", originator, 11L );
		
		// The link row is saved on its own, separately from the request saved earlier.
		relatedRecSet.save();

		PmRelLogHelper.debugExit(this.getClass(), "applyCustomAction", "Created CommonRequest: " + ticketId);
	}

}
