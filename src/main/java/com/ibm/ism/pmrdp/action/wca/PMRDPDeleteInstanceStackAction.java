/*
 * Deletes a populated instance image software stack from a landscape work order action. initialize
 * fills the shared fields that applyCustomAction then uses, so it must run first: the user info
 * and the stack id parsed from the work order's SRCTOKEN input. Those two values are handed to the
 * stub's delete routine. MXException and RemoteException raised on the way are logged and not
 * rethrown, so the action returns normally after such failures.
 */
package com.ibm.ism.pmrdp.action.wca;

import com.ibm.ism.pmrdp.app.wca.RdpWcaUtils;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;

public class PMRDPDeleteInstanceStackAction implements ActionCustomClass, MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n"
		+ "(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users "
		+ "Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP "
		+ "Schedule Contract with Example Vendor.";

	private static final Class CLASS = PMRDPDeleteInstanceStackAction.class;

	protected static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Set from the action's mbo before initialize runs, because initialize reads its input
	 * container.
	 */
	private LandscapeWorkorderMboRemote cLwo = null;
	
	MboSetRemote cParamMbos = null;

	MXServer cMxServer = null;

	UserInfo cUserInfo = null;

	MXSession cMxSession = null;
	
	/**
	 * Stays 0 until initialize parses the SRCTOKEN value.
	 */
	private int instanceImageSoftwareStackID = 0;
	
	
	public void applyCustomAction(MboRemote pMbo, Object[] params) throws MXException,
	RemoteException {
		String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

				
		try {
			
			// The cast happens inside the try but throws ClassCastException, which neither catch
			// block handles, when the mbo is not a landscape work order.
			cLwo = (LandscapeWorkorderMboRemote) pMbo;

			// On a failed initialization the delete call is skipped and debugExit is not logged.
			if (!initialize(pMbo)){
					reportError(METHOD_NAME, "Initialization Failed");
					return;
			}
			
			PMRDPDeleteInstanceStackStub.deletePopulatedInstanceImageStack(cUserInfo, instanceImageSoftwareStackID);
							
		} catch (MXException e){
			LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, e.toString());
		} catch (RemoteException e){
			LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, e.toString());
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}
	
	public static void deletePopulatedInstanceImageStack(UserInfo userInfo, int instanceImageSoftwareStackID) {
	}
	
	private boolean initialize(MboRemote pMbo) throws MXException,
			RemoteException {
		
				
		final String METHOD_NAME = "initialize";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		cMxServer = MXServer.getMXServer();
		cMxSession = MXSession.getSession();
		cUserInfo = RdpWcaUtils.getUserInfo(pMbo, cMxSession, cMxServer);
		
		// Both a missing UserInfo and one without a user name end initialization with false.
		if (cUserInfo == null || cUserInfo.getUserName() == null){
			reportError(METHOD_NAME, "Username not available");
			return false;
		}
				
		
		// SRCTOKEN must hold a decimal integer; a missing value returns false, while a non-numeric
		// one throws NumberFormatException, which the caller's catch blocks do not handle.
		String instanceId = cLwo.getInputContainer().
		getValue("SRCTOKEN");
		if ( instanceId != null) {
			instanceImageSoftwareStackID = Integer.parseInt(instanceId);
		}
		else {
			reportError(METHOD_NAME, "No values for Parameter PMRDPCLCPR_VPARMREFID");
			return false;
		}
		
		// Builds a two-line debug note, e.g. "Username= X \ninstanceId= 15 \n", logged through
		// debugEntry.
		StringBuilder sb = new StringBuilder();
		
		sb.append("Username= "); sb.append(cUserInfo.getUserName()); sb.append(
		" \n");
		sb.append("instanceId= "); sb.append(instanceId); sb.append(" \n");
		
		
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, sb.toString()); //$NON-NLS-1$
		return true;
	}
		
	/**
	 * Logs the message at error level under this class and the given method name; callers decide
	 * whether to stop afterwards.
	 */
	private void reportError(String method, String message){
		LogHelper.errorNote(LOGGER, CLASS, method, message);
		
	}

}
