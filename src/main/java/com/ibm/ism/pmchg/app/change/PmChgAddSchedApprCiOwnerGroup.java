/*
 * Workflow action that adds one scheduled approval per CI owner group for a change whose
 * implementation tasks conflict with change windows. It walks each task in PMCHGCDTASKSCHG, each
 * conflict record under that task, and the first CI of each conflict, then adds a
 * PMCHGSCHEDAPPROVERS row for every owner group not yet handled. The approval type and description
 * come from the PMCHGSCHEDAPPRS value of the PMCHGCWCONFLICT entry in ALNDOMAIN, read once before
 * the loops.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmChgAddSchedApprCiOwnerGroup implements ActionCustomClass, MboConstants
{
	private static final Class<PmChgAddSchedApprCiOwnerGroup>	CLASS	= PmChgAddSchedApprCiOwnerGroup.class;

	/**
	 * Owner groups already given an approval; it is reset at the start of each applyCustomAction
	 * call and lives on the instance between calls.
	 */
	private ArrayList<String>	ciOwnerGroupsAdded	= null;

	public PmChgAddSchedApprCiOwnerGroup()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
	 */
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException
	{
		String methodName = "applyCustomAction";
		PmChgLogHelper.debugEntry(CLASS, methodName, "");

		if (mbo instanceof PmChgWOChangeRemote)
		{
			PmChgWOChangeRemote chg = (PmChgWOChangeRemote) mbo;


			String changeWonum = chg.getString("wonum");
			String changeSiteId = chg.getString("siteid");
			String changeOrgId = chg.getString("orgid");
			PmChgLogHelper.debugNote(CLASS, methodName, "chg.wonum=" + changeWonum + ", chg.siteid=" + changeSiteId
					+ ", chg.orgid=" + changeOrgId);
			MboSetRemote tasks = chg.getMboSet("PMCHGCDTASKSCHG");
			PmChgLogHelper.debugNote(CLASS, methodName, "change has " + tasks.count() + " implementation tasks with change window conflicts");

			MboSetRemote scheduledApproverSet = chg.getMboSet("PMCHGSCHEDAPPROVERS");

			// Type and description are read before the domain set is closed, because the row is
			// not used after the close.
			MboRemote domainMbo = getDomain(mbo, "PMCHGCWCONFLICT");
			String approvalDescription = domainMbo.getString("description");
			String approvalType = domainMbo.getString("value");

			PmChgLogHelper.debugNote(CLASS, methodName, "domainIdMbo=" + domainMbo.getString("value")
					+ ", approval description=" + domainMbo.getString("DESCRIPTION") + ", approval type = "
					+ approvalType);
			domainMbo.getThisMboSet().close();

			// Dedup covers the whole call: if two tasks conflict with CIs owned by group G, G is
			// added on the first hit and skipped on the second, giving one approval row.
			ciOwnerGroupsAdded = new ArrayList<String>();

			// loop over the tasks
			MboRemote currentTask = null;
			// Both loops end when getMbo returns null for the next index, so an empty task or
			// conflict set skips its body.
			for (int k = 0; (currentTask = tasks.getMbo(k)) != null; k++)
			{
				PmChgLogHelper.debugNote(CLASS, methodName, "looking at task: " + currentTask.getString("wonum"));

				MboSetRemote conflictSet = currentTask.getMboSet("PMCHGCDCW");

				PmChgLogHelper.debugNote(CLASS, methodName, "conflictset has " + conflictSet.count() + " members.");

				MboRemote conflictMbo = null;
				for (int m = 0; (conflictMbo = conflictSet.getMbo(m)) != null; m++)
				{
					MboSetRemote ciSet = conflictMbo.getMboSet("ci");
					// Only the first CI of each conflict is used; a conflict with no CI is
					// skipped.
					MboRemote currentCi = ciSet.getMbo(0);
					if (currentCi != null)
					{
						if (currentCi.isNull("CCIPERSONGROUP"))
							{PmChgLogHelper.debugNote(CLASS, methodName, "current CI has no ownergroup set, skipping it");}
						else
						{
							String ownerGroup = currentCi.getString("CCIPERSONGROUP");
							PmChgLogHelper.debugNote(CLASS, methodName, "current CI = " + currentCi.getString("cinum")
									+ ", ciowner = " + currentCi.getString("personid") + ", ownergroup=" + ownerGroup);
							if (ciOwnerGroupsAdded.contains(ownerGroup))
							{
								PmChgLogHelper.debugNote(CLASS, methodName, "approval for ownergroup " + ownerGroup
										+ " already exists, skipping it");
							}
							else
							{
								PmChgLogHelper.debugNote(CLASS, methodName, "approval for ownergroup " + ownerGroup
										+ " does not exists, will add it");

								ciOwnerGroupsAdded.add(ownerGroup);

								// The new approver row gets the CI's owner group, the change's
								// site, org and wonum, and the domain's type and description;
								// DELETEONRESCHED is set true.
								MboRemote chgappr = scheduledApproverSet.add();
								PmChgLogHelper.debugNote(CLASS, methodName, "CCIPERSONGROUP == " + currentCi.getString("CCIPERSONGROUP"));
								// get group from CI rec
								chgappr.setValue("APPROVERGROUP", currentCi.getString("CCIPERSONGROUP"));
								// get rest from parent recs
								chgappr.setValue("SITEID", changeSiteId);
								chgappr.setValue("ORGID", changeOrgId);
								chgappr.setValue("WONUM", changeWonum);
								// get type and description from domain value
								chgappr.setValue("TYPE", approvalType);
								chgappr.setValue("DELETEONRESCHED", true);
								chgappr.setValue("DESCRIPTION", approvalDescription);

								PmChgLogHelper.debugNote(CLASS, methodName, "successfully added 1 approval");
							} // else need to add approval for this owner group
						} // else
					} // if current ci != null
				} // for each cdcw rec 
			} // for each task rec
		} // if mbo instanceof wochangeremote.
		
		PmChgLogHelper.debugExit(CLASS, methodName, "");

	} // applyCustomAction

	/**
	 * Looks up the ALNDOMAIN row whose domainid is PMCHGSCHEDAPPRS and whose valueid is the given
	 * value; returns the first match, or null after closing the set when none is found.
	 */
	private MboRemote getDomain(MboRemote mbo, String valueId) throws MXException, RemoteException
	{
		String methodName = "getDomain";
		PmChgLogHelper.debugEntry(CLASS, "getDomain", "Entered");

		MXServer server = psdi.server.MXServer.getMXServer();
		MboSetRemote domainSet = server.getMboSet("ALNDOMAIN", mbo.getUserInfo());
		// The where clause is built with the system user's info while the set itself is opened
		// with the calling mbo's user info.
		SqlFormat formatter = new SqlFormat(server.getSystemUserInfo(), "domainid = :1 and valueid=:2");
		formatter.setObject(1, "ALNDOMAIN", "DOMAINID", "PMCHGSCHEDAPPRS");
		formatter.setObject(2, "ALNDOMAIN", "VALUEID", valueId);
		domainSet.setWhere(formatter.format());
		domainSet.moveFirst();
		MboRemote domain = domainSet.getMbo(0);
		if (domain == null)
			domainSet.close();

		PmChgLogHelper.debugExit(CLASS, "getDomain", "Exited");

		return domain;
	}

}
