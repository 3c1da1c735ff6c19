/*
 * Persistent record type that logs one management plan status change, and
 * ManagementPlanStatusMboSet creates its instances. When a record is added under a management plan
 * owner, add copies the plan's unique id, current status and status date, plus the current user's
 * name, so the row captures the plan's state at that moment. Copies made through duplicate drop
 * key fields other than site and organization.
 */
package com.ibm.ism.pmzhb.sc.status;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class ManagementPlanStatusMbo
    extends Mbo
    implements ManagementPlanStatusMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n"
		+"5724-W78\n"
		+"(C) Copyright ExampleSoft 2010\n"
		+"All Rights Reserved\n"
		+"US Government Users Restricted Rights - Use, duplication or\n"
		+" disclosure restricted by GSA ADP Schedule Contract with ExampleSoft.";

	// Class variables
	private static final Class CLASS = ManagementPlanStatusMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2616533368203330422L;

	/**
	 * 
	 * @param ms
	 * @throws RemoteException
	 */
	public ManagementPlanStatusMbo(MboSet ms)
			throws RemoteException
	{
		super(ms);
	}

	/**
	 *
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public MboRemote duplicate()
			throws MXException, RemoteException {

		// Delegates to copy, which consults skipCopyField below to decide which attributes carry
		// over.
		return copy();
	}

	/**
	 *
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void add()
			throws MXException, RemoteException
	{
		final String METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		super.add();
		MboRemote owner = this.getOwner(); 
		ManagementPlanMboRemote managementPlan = null;
		if (owner instanceof ManagementPlanMboRemote){
			managementPlan = (ManagementPlanMboRemote)owner;
			// Runs only when the owner is a management plan; under any other owner or none, the
			// record keeps just what super.add set.
			this.setValue(SCMBO.A_PMZHBSMPST.MANAGEMENTPLANID.toString(),managementPlan.getUniqueIDValue());
			// The flags skip access checks, validation and field actions, so the copied values are
			// written even on read-only fields and trigger no dependent logic.
			this.setValue(SCMBO.A_PMZHBSMPST.STATUS.toString(), managementPlan.getString(SCMBO.A_PMZHBSMPLN.STATUS.toString()),MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION | MboConstants.NOACTION);
			this.setValue(SCMBO.A_PMZHBSMPST.CHANGEDATE.toString(), managementPlan.getDate(SCMBO.A_PMZHBSMPLN.STATUSDATE.toString()),MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION | MboConstants.NOACTION);
			this.setValue(SCMBO.A_PMZHBSMPST.CHANGEBY.toString(),this.getUserInfo().getUserName(),MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION | MboConstants.NOACTION);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * 
	 * @param mvi
	 * @return
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws java.rmi.RemoteException, psdi.util.MXException
	{
		// Returns true, meaning skip, only for key attributes other than SITEID and ORGID. A
		// SITEID key is copied, any other key is dropped, and non-key attributes are always
		// copied.
		if(!mvi.getAttributeName().equalsIgnoreCase("SITEID") &&
		   !mvi.getAttributeName().equalsIgnoreCase("ORGID")&&
		    mvi.isKey())
			return true;
		return false;
	}

}
