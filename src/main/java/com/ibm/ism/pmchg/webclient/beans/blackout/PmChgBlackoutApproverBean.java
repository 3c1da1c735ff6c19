/*
 * Approver table bean for a blackout that blocks adding an approver row or toggling one for
 * deletion once the main blackout is active or expired. addrow and toggledeleterow each call
 * checkForNonDraftStatus with their own message key and delegate to the superclass only if no
 * exception is thrown.
 */
package com.ibm.ism.pmchg.webclient.beans.blackout;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PmChgBlackoutApproverBean extends  MultiselectDataBean
{
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" + 
	"(C)Copyright IBM Corporation 2007, 2012.\n" + 
	"All Rights Reserved.\n" + 
	"US Government Users Restricted Rights - Use, duplication \n" + 
	"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class CLASS = PmChgBlackoutApproverBean.class;
	
	/**
	 * Message keys in the pmchg group, passed to checkForNonDraftStatus by addrow and
	 * toggledeleterow.
	 */
	private static final String BlackoutCannotAddApproverWhenNotDraft = "BlackoutCannotAddApproverWhenNotDraft";
	private static final String BlackoutCannotDelApproverWhenNotDraft = "BlackoutCannotDelApproverWhenNotDraft";
	
	public PmChgBlackoutApproverBean()
	{
		super();
	}

	public int toggledeleterow() throws MXException
	{
		checkForNonDraftStatus(BlackoutCannotDelApproverWhenNotDraft);
		return super.toggledeleterow();
	}

	/**
	 * Throws exception when main Blackout status is ACTIVE or EXPIRED
	 * @throws MXException
	 */
	private void checkForNonDraftStatus(String errorCode) throws MXException
	{
		try
		{
			// Reads the MAINRECORD bean's blackout and translates its displayed status through the
			// PMCHGBOSTATUS value list, so the comparison uses internal values whatever synonym is
			// shown. Any other internal status, including draft, passes.
			MboRemote blackout = app.getDataBean("MAINRECORD").getMbo();
			String externalStatus = blackout.getString("status");
			String internalStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PMCHGBOSTATUS", externalStatus, blackout);
			if ("ACTIVE".equalsIgnoreCase(internalStatus) || "EXPIRED".equalsIgnoreCase(internalStatus))
			{
				throw new MXApplicationException("pmchg", errorCode);
			}
		}
		catch (RemoteException ex) 
		{
			// A RemoteException goes to handleRemoteException instead of propagating, and the
			// method then returns normally.
			this.handleRemoteException(ex);
		}
	}
	public int addrow() throws MXException{
		checkForNonDraftStatus(BlackoutCannotAddApproverWhenNotDraft);
		return super.addrow();
	}
}
