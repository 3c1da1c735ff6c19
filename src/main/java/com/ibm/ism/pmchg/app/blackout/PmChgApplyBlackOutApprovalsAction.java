package com.ibm.ism.pmchg.app.blackout;

import com.ibm.ism.pmchg.app.change.PmChgWOChangeRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PmChgApplyBlackOutApprovalsAction implements
		ActionCustomClass, MboConstants {
	public static final String COPYRIGHT	= "\n\nLicensed Materials - Property of IBM\n"
			+ "5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
							
	
	/*
	 * Class reference used for logging
	 */
	private static final Class CLASS = PmChgApplyBlackOutApprovalsAction.class;

	/**
	 * This method is used when the user wants to apply the blackout approvers
	 * of the relationship given in the action parameter to the change.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		final String METHOD 	= "applyCustomAction";
		try{
			if (PmChgLogHelper.isDebugEnabled()) {
				PmChgLogHelper.debugEntry(CLASS, METHOD, "");
			}
	
			// Mbos that are not changes pass through without any change.
			if (mbo instanceof PmChgWOChangeRemote) {
				PmChgWOChangeRemote chg = (PmChgWOChangeRemote) mbo;	
	
				// This value should be formated as the relationship name,
				// an exclamation mark, then the type.
				String[] sRelation = ((String) params[0]).split("!");
				String sRel = sRelation[0];
				String sType = sRelation[1];
	
				// This message is written through debugEntry even when debug logging is off.
				PmChgLogHelper.debugEntry(CLASS, METHOD,
						"Adding blackout approvers for" + sRelation[0]);
				chg.applyBlackoutApprovers(sRel, sType);
	
			}
			if (PmChgLogHelper.isDebugEnabled()) {
				PmChgLogHelper.debugExit(CLASS, METHOD, "");
			}
		} catch(RuntimeException ex){
			PmChgLogHelper.logException(CLASS, METHOD, ex);   
			ex.printStackTrace();
			throw ex;
		}
	}

}
