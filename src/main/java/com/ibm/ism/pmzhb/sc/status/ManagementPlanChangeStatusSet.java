/*
 * Drives the management plan status dialog by creating ManagementPlanChangeStatus rows, finding
 * the plan record each change applies to, and handing the chosen status and memo to that plan. The
 * inherited ChangeStatusSet flow calls getMboInstance for dialog rows, getMboIntoSet to load the
 * target, and changeMboStatus to apply the change. This class overrides only those three steps and
 * the signature-option name.
 */
package com.ibm.ism.pmzhb.sc.status;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ManagementPlanChangeStatusSet extends ChangeStatusSet  implements  NonPersistentMboSetRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n"
			+"5724-W78\n"
			+"(C) Copyright ExampleSoft 2010\n"
			+"All Rights Reserved\n"
			+"US Government Users Restricted Rights - Use, duplication or\n"
			+" disclosure restricted by GSA ADP Schedule Contract with ExampleSoft.";

	// Class variables
	private static final Class CLASS = ManagementPlanChangeStatusSet.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2102636664994224269L;

	/**
	 * 
	 * @param ms
	 * @throws MXException
	 * @throws RemoteException
	 */
	public ManagementPlanChangeStatusSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
		// Sets the inherited signature-option name, so the base class's authorization for the
		// status change uses MPLANSTATUS for management plans.
		changeStatusButtonSigOption = "MPLANSTATUS";
	}
	
	/**
	 *
	 * @param ms
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new ManagementPlanChangeStatus( ms );
	}

	/**
	 *
	 * @param mbo
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException, RemoteException {
		final String METHOD = "getMboIntoSet";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		
		// Opens a new set of management plan records under the current user's info; the where
		// clause below narrows it to one plan.
		MboSetRemote changeManagementPlanSet = getMboServer().getMboSet(SCMBO.PMZHBSMPLN.PMZHBSMPLN.toString(), getUserInfo());
		String key = SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID.toString();
		// The :key placeholder is filled from the same attribute of the given mbo. A plan whose id
		// is 42 yields PMZHBSMPLNID = 42, so the set holds at most that plan.
		SqlFormat sqf = new SqlFormat(mbo, key + " = :" + key);
		changeManagementPlanSet.setWhere(sqf.format());

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return changeManagementPlanSet;
	}

	/**
	 *
	 * @param managementPlan
	 * @param param
	 * @throws MXException
	 * @throws RemoteException
	 */
    protected void changeMboStatus(MboRemote managementPlan, MboRemote param) throws MXException, RemoteException {
    	// The target must implement ManagementPlanMboRemote, or the cast fails. Status and memo
    	// come from the dialog row, and the date is the server's current date rather than a
    	// user-entered one.
    	final String METHOD = "changeMboStatus";
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        ((ManagementPlanMboRemote)managementPlan).changeStatus(param.getString("status"), MXServer.getMXServer().getDate(), param.getString("memo"));

    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
		
}
