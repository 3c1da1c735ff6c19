/*
 * Workflow action that stamps a change number into the RFC field of every CI related through
 * PMCHGCI; a task (istask 1) uses its parent's number, any other record its own wonum.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * 
 * Action to add the rfc of the changes to the cis.
 *
 */
public class PmChgAutoAddRFCtoCIAction implements ActionCustomClass, MboConstants
{
	private static final Class	CLASS	= PmChgAutoAddRFCtoCIAction.class;

	/**
	 * empty constructor
	 */
	public PmChgAutoAddRFCtoCIAction()
	{
		super();
	}

	/*
	 * (non-Javadoc)
	 * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
	 */
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException
	{
		final String METHOD = "applyCustomAction";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "Entering applyCustomAction.");

		MboSetRemote targetCis = mbo.getMboSet("PMCHGCI");
		// The count is read once, so the loop covers the CIs present before any RFC is set.
		int count = targetCis.count();
		String changeNum = null;
		// For a task with parent "1001" every CI gets RFC "1001"; a non-task with wonum "1001"
		// gives the same result.
		if (mbo.getInt("istask") == 1)
			changeNum = mbo.getString("parent");
		else
			changeNum = mbo.getString("wonum");
		for (int i = 0; i < count; i++)
		{
			MboRemote ci = targetCis.getMbo(i);
			ci.setValue("RFC", changeNum);
		}

		PmChgLogHelper.debugExit(CLASS, METHOD, "Exiting applyCustomAction.");
	}
}
