package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Table bean that lets a management plan row be deleted only while its internal status is DESIGN.
 */
public class DeleteMgmtPlan extends DataBean implements MboConstants
{
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure"
			+ " restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = DeleteMgmtPlan.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Checks if the MgMt Plan is in Design. If not, shows a message instead of deleting.
	 * 
	 * @throws MXException
	 *             if something goes wrong
	 */
	@Override
	public int toggledeleterow() throws MXException
	{
		final String METHOD = "toggledeleterow";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		try
		{
			// The row under the cursor is the one the toggle applies to.
			StatefulMboRemote current = (StatefulMboRemote) getMbo(currentRow);

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "MgmtPlanId:" + current.getInt(SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID.toString()));
			
			// Get Status
			String status = current.getInternalStatus();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Status:" + status);
			

			// Confirm status is in DESIGN
			if (!status.equalsIgnoreCase("DESIGN"))
			{
				/* 
				 * Can only delete the management plan if it's status is DESIGN.
				 */
				clientSession.showMessageBox("ctjzh", "CTJZH0040E_PLN_NOT_DESIGN", null);

				LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
				// Returning here leaves the row unmarked; the superclass toggle is never reached.
				return 1;
			}

		}
		catch (RemoteException e)
		{
			// After a remote error the code still falls through to the toggle below.
			super.handleRemoteException(e);
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return super.toggledeleterow();
	}

}
