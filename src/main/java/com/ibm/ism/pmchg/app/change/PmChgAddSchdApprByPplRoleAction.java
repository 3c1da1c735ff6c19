/*
 * Workflow action that adds schedule approvers to a change by role; the workflow passes the role
 * and the approval type as one parameter joined by "&".
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmChgAddSchdApprByPplRoleAction implements ActionCustomClass, MboConstants
{
	private static final Class	CLASS = PmChgAddSchdApprByPplRoleAction.class;

	public PmChgAddSchdApprByPplRoleAction()
	{
		super();
	}

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException
	{
		final String	METHOD = "applyCustomAction";
		try
		{
			if (PmChgLogHelper.isDebugEnabled())
				PmChgLogHelper.debugEntry(CLASS, METHOD, "");

			// Mbos that are not PmChgWOChangeRemote are passed over without error, so the action
			// does nothing for them.
			if (mbo instanceof PmChgWOChangeRemote)
			{
				PmChgLogHelper.debugEntry(CLASS, METHOD, "get role");
				PmChgWOChangeRemote chg = (PmChgWOChangeRemote) mbo;
				// A parameter "R&T" yields role "R" and type "T"; a parameter with no "&" yields
				// only a role, so the type stays null and the approval-type error is raised.
				String[] sRelation = ((String)params[0]).split("&");
				String sRole = sRelation[0];
				// approval type is stored in wf along with the actual role
				String sType = sRelation.length > 1 ? sRelation[1] : null;
				if (sRole == null || sType == null)
					throw new MXApplicationException("pmchg", "invalidapprroletype");
				chg.addScheduleApproversByRole(sRole, sType);
			}

			if (PmChgLogHelper.isDebugEnabled())
				PmChgLogHelper.debugExit(CLASS, METHOD, "");

		}
		catch (RuntimeException ex)
		{
			// Runtime failures, such as a missing or non-String params[0], are logged and rethrown
			// so the workflow still sees the error.
			PmChgLogHelper.logException(CLASS, METHOD, ex);
			ex.printStackTrace();
			throw ex;
		}
	}
}
