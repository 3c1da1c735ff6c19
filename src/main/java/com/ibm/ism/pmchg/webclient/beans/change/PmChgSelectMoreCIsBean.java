/*
 * Extends the framework's select-more-CIs dialog so that confirmed CI selections become impacted
 * CIs on the task selected in a work order's task table. execute passes the dialog's own mboset to
 * copyCIToImpacted. Each new row there is stamped with the task's keys and the top work order
 * number, plus the current target's cinum when the task targets table has a current row.
 * Afterwards the impacted CIs table is redrawn and a refresh is queued.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.common.SelectMoreCIsBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmChgSelectMoreCIsBean extends SelectMoreCIsBean
	implements MboConstants
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class CLASS = PmChgSelectMoreCIsBean.class;

	public PmChgSelectMoreCIsBean()
	{
	}

	public void initialize() throws MXException, RemoteException
	{
		super.initialize();
	}

	/**
	 * The selection is read from the mboset argument itself. A refresh is queued even when the
	 * main record is not a work order.
	 */
	public int execute(MboSetRemote mboset) throws MXException, RemoteException
	{
		PmChgLogHelper.debugEntry(CLASS, "execute", "Entering execute.");
		DataBean impactedDataBean = null;

		MboRemote mbo = app.getAppBean().getMbo();
		if(mbo != null && mbo.isBasedOn("WORKORDER"))
		{
			copyCIToImpacted(mboset);

			impactedDataBean = app.getDataBean("pmchg_impacted_cis");
			if(impactedDataBean != null) {	
				impactedDataBean.fireStructureChangedEvent();
				impactedDataBean.fireChildChangedEvent();
				impactedDataBean.refreshTable();
			}
		}

		sessionContext.queueRefreshEvent();

		PmChgLogHelper.debugExit(CLASS, "execute", "Exiting execute.");
		return 1;
	}

	public void copyCIToImpacted(MboSetRemote ciSetRemote) throws MXException, RemoteException
	{
		PmChgLogHelper.debugEntry(CLASS, "copyCIToImpacted", "Entering copyCIToImpacted.");
		DataBean taskDataBean = null;
		taskDataBean = app.getDataBean("pmchg_plans_task_table");

		// With no current task row, the user is shown NoImpTaskSpecified and the dialog is
		// cancelled before anything is added.
		int index = taskDataBean.getCurrentRow();
		if( index < 0) 
		{
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", "NoImpTaskSpecified", null);
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));
            PmChgLogHelper.debugExit(CLASS, "copyCIToImpacted", "Exiting copyCIToImpacted. No Selection has been made.");
			return;
		}

		MboRemote taskMbo = taskDataBean.getMbo(index);
		String recordkey = taskMbo.getString("wonum");
		String recordclass = taskMbo.getString("woclass");
		String orgid = taskMbo.getString("orgid");
		String siteid = taskMbo.getString("siteid");

		DataBean multiCiDataBean = null;
		String targetci = null;
		// targetci stays null when the task targets bean is absent or has no current row. In that
		// case the targetci field is left unset on new rows.
		multiCiDataBean = app.getDataBean("pmchg_task_targets");
		if (multiCiDataBean != null) 
		{
			int indexCI = multiCiDataBean.getCurrentRow();
			if( indexCI >= 0) 
			{
				MboRemote ciMbo = multiCiDataBean.getMbo(indexCI);
				targetci = ciMbo.getString("cinum");
			}
		}		

		MboRemote wo = app.getAppBean().getMbo();

		MboSetRemote mboSetRemote = taskMbo.getMboSet("PMCHGSINGIMPACTED");

		Vector selectedcis = ciSetRemote.getSelection();
		for (int i=0;i<selectedcis.size();i++)
		{
			MboRemote selectedci = (MboRemote) selectedcis.elementAt(i);

			// The existence test delegates to the static checkDuplicate of
			// PmChgSelectRelatedCIsBean, run against the task's impacted set.
			boolean isDuplicate = PmChgSelectRelatedCIsBean.checkDuplicate(mboSetRemote, selectedci.getString("cinum"));

			if (!isDuplicate)
			{
				
				// The row is added before the try, so a failing setValue removes this row and
				// rethrows. Rows added for earlier selections stay.
				MboRemote mbo = mboSetRemote.add();
				try 
				{
					mbo.setValue("cinum",selectedci.getString("cinum"), MboConstants.NOACCESSCHECK);
					mbo.setValue("ciname",selectedci.getString("description"), MboConstants.NOACCESSCHECK);
					// wonum comes from the application's top work order, while recordkey, class,
					// site and org come from the selected task.
					mbo.setValue("wonum",wo.getString("wonum"), MboConstants.NOACCESSCHECK);
					if (targetci != null)
					{
						mbo.setValue("targetci",targetci, MboConstants.NOACCESSCHECK);
					}
					mbo.setValue("recordkey", recordkey, MboConstants.NOACCESSCHECK);
					mbo.setValue("recordclass", recordclass, MboConstants.NOACCESSCHECK);
					mbo.setValue("siteid", siteid, MboConstants.NOACCESSCHECK);
					mbo.setValue("orgid", orgid, MboConstants.NOACCESSCHECK);
				} catch (MXApplicationException t) {
                    mboSetRemote.remove(mbo);
                    throw t;
				}
			}
		}
		PmChgLogHelper.debugExit(CLASS, "copyCIToImpacted", "Exiting copyCIToImpacted.");
	}


}
