/*
 * Workflow custom action that records an automatic ACCEPT on the current node of the record's
 * workflow instance, on behalf of the login id held in the mxe.adminuserloginid property. It reads
 * the first WFINSTANCE record, the first entry of that instance's CALLSTACK set, and that entry's
 * current node. It then adds one WFTRANSACTION row through the record's $transaction set and fills
 * it from those sources. Each missing input ends the action with a logged note and no transaction.
 */
package com.ibm.ism.pmsc.common;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.Resolver;
import psdi.workflow.WFCallStack;
import psdi.workflow.WFCallStackSet;
import psdi.workflow.WFInstanceRemote;
import psdi.workflow.WFNode;
import psdi.workflow.WFTransactionSet;

public class PmScAutoAssignAcceptAction implements ActionCustomClass,MboConstants{
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	private static final Class CLASSNAME = PmScAutoAssignAcceptAction.class;
	private static final ScLogger log = ScLogger
	.getInstance(ScLogger.Type.PMSCCR_LOGGER);

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		log.debugExit(CLASSNAME, METHOD,mbo.getName());
		
		// The memo text is resolved from the pmscsecommon message group before any check, and is
		// later stored in MEMO.
		String memo = Resolver.getResolver().getMessage("pmscsecommon", "pmscPreapprovedMsg").getMessage();
		Properties configData = MXServer.getMXServer().getConfig();
		if (configData==null) {
			log.errorNote(CLASSNAME, METHOD, "Not able to retrieve config data from MXServer, exiting");
			return;
		}
		// This property value, not the current user, becomes the PERSONID of the transaction.
		String personId = configData.getProperty("mxe.adminuserloginid");
		if (personId==null) {
			log.errorNote(CLASSNAME, METHOD, "mxe.adminuserloginid not found! exiting");
			return;
		}
		
		if (mbo.getMboSet("&WFINSTANCE&").count()<=0) {
			log.errorNote(CLASSNAME, METHOD, "WFINSTANCE mboSet returned 0 records, exiting custom action...");
			return;
		}
		
		// Only the first record of the set is used; any further instances are ignored.
		WFInstanceRemote wfInstance = (WFInstanceRemote)mbo.getMboSet("&WFINSTANCE&").getMbo(0);
		if (wfInstance==null) {
			log.errorNote(CLASSNAME, METHOD, "WFINSTANCE object is null, exiting custom action...");
			return;
		}
		
		try{
			
			log.debugExit(CLASSNAME, METHOD,"Using instance against:"+ wfInstance.getString("PROCESSNAME")+" - Current WFID "+wfInstance.getString("WFID"));
			
	    	// Opens a WFTRANSACTION set under the name $transaction. The new row is added to this
	    	// set, and this method does not save it.
	    	WFTransactionSet transactionSet = (WFTransactionSet)mbo.getMboSet("$transaction","WFTRANSACTION");
	    	
	    	WFCallStackSet wfCallStackSet = (WFCallStackSet)wfInstance.getMboSet("CALLSTACK");
	    	// This early exit happens before any transaction is added.
	    	if (wfCallStackSet.count()<=0) {
	    		log.debugExit(CLASSNAME, METHOD,"WFCALLSTACK mboSet returned 0 records, exiting custom action...");
	    		return;
	    	}
	    	
	    	WFCallStack wfCallStack = (WFCallStack)wfCallStackSet.getMbo(0);
	    	if (wfCallStack==null) {
	    		log.debugExit(CLASSNAME, METHOD,"WFCALLSTACK object is null, exiting custom action...");
	    		return;
	    	}
	    	
	    	// The transaction is added only after the call stack has been checked.
	    	MboRemote transaction = transactionSet.add(MboConstants.NOACCESSCHECK);
	    	log.debugExit(CLASSNAME, METHOD,"Added transaction to transactionSet, new transaction: "+transaction);
	    	
	    	WFNode wfNode = wfCallStack.getCurrentNode();
	    	// NOACCESSCHECK is passed on every set. For NODEID it comes from the call stack's
	    	// current node, and getCurrentNode is assumed to be non-null.
	    	transaction.setValue("NODEID",wfNode.getLong("NODEID"),MboConstants.NOACCESSCHECK);
	    	transaction.setValue("WFID", wfInstance.getString("WFID"),MboConstants.NOACCESSCHECK);
	    	// The translator maps the internal ACCEPT value of the WFTRANSTYPE domain to its
	    	// external value, so the stored type follows the configured synonym.
	    	transaction.setValue("TRANSTYPE",wfCallStack.getTranslator().toExternalDefaultValue("WFTRANSTYPE", "ACCEPT", transaction),MboConstants.NOACCESSCHECK);
	    	transaction.setValue("MEMO", memo,MboConstants.NOACCESSCHECK);
	    	transaction.setValue("NODETYPE", wfNode.getString("NODETYPE"),MboConstants.NOACCESSCHECK);
	    	transaction.setValue("PROCESSREV", wfInstance.getString("REVISION"),MboConstants.NOACCESSCHECK);
	    	transaction.setValue("PROCESSNAME", wfNode.getString("PROCESSNAME"),MboConstants.NOACCESSCHECK);
	    	transaction.setValue("PERSONID", personId,MboConstants.NOACCESSCHECK);
	    	transaction.setValue("OWNERTABLE", wfInstance.getString("OWNERTABLE"),MboConstants.NOACCESSCHECK);
	    	transaction.setValue("OWNERID", wfInstance.getLong("OWNERID"),MboConstants.NOACCESSCHECK);
	    	transaction.setValue("ACTIONPERFORMED", "AUTO_ASSIGN_ACCEPT",MboConstants.NOACCESSCHECK);
	    	// TRANSDATE takes the server's current date.
	    	transaction.setValue("TRANSDATE", MXServer.getMXServer().getDate(),MboConstants.NOACCESSCHECK);

	    	log.debugExit(CLASSNAME, METHOD,"Done creating new transaction");
	    	
		}catch(RemoteException e) {
			e.printStackTrace();
			log.errorNote(CLASSNAME, METHOD, e.getMessage());
			throw e;
		}catch(MXException e) {
			e.printStackTrace();
			log.errorNote(CLASSNAME, METHOD, e.getMessage());
			throw e;
		}
	}

}
