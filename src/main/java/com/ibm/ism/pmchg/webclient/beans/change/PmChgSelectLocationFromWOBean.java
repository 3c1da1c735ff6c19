/*
 * Handles a multi-select dialog of locations. On confirm, it passes the set behind the
 * pmchg_select_t_tgts3 table to the parent work order's copyLocationsToMultiAsset, then redraws
 * the pmchgx_task_targets table so the new rows show.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PmChgSelectLocationFromWOBean extends MultiselectDataBean
	implements MboConstants
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public PmChgSelectLocationFromWOBean()
	{
	}
	public void initialize() throws MXException, RemoteException
	{
		super.initialize();
	}

	public int execute(MboSetRemote mboset)
	throws MXException, RemoteException
	{
		DataBean multiDataBean = null;
		DataBean locationDataBean = null;
		multiDataBean = app.getDataBean("pmchg_select_t_tgts3");
		MboSetRemote selectset = multiDataBean.getMboSet();

		MboRemote mbo = parent.getMbo();
		// Only a parent record based on WORKORDER is handled; for any other object nothing is
		// copied, and 1 is still returned.
		if(mbo.isBasedOn("WORKORDER"))
		{
			WORemote workorder = (WORemote)mbo;
			workorder.copyLocationsToMultiAsset(selectset);
			locationDataBean = app.getDataBean("pmchgx_task_targets");
			if(locationDataBean != null)
			{	
				locationDataBean.fireStructureChangedEvent();
				locationDataBean.fireChildChangedEvent();
				locationDataBean.refreshTable();
			}

		}
		return 1;
	}



}
