/*
 * Backs a multi-select dialog that adds configuration items as impacted CIs on the task selected
 * in a work order's task table. getMboSetRemote builds the dialog's list from each target CI in
 * the task targets table whose outage value does not translate to NONE_KEY: PmChgImpactCis
 * supplies impact records, and each record becomes one row holding the impacted CI and the target
 * CI it came from. When the dialog is confirmed, execute reads the rows ticked in the dialog
 * table, and copyCIToImpacted adds each CI not already on the task to its PMCHGSINGIMPACTED set.
 * The impacted CIs table is then redrawn.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.app.ia.PmChgImpactCis;
import com.ibm.ism.pmchg.app.ia.PmChgRuleResultRecord;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import psdi.app.ci.CIRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmChgSelectImpactedCIsForTaskBean extends MultiselectDataBean
	implements MboConstants
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Passed to the logging helper as the source class of every entry, exit and note message in
	 * this bean.
	 */
	private static final Class CLASS = PmChgSelectImpactedCIsForTaskBean.class;

	public PmChgSelectImpactedCIsForTaskBean()
	{
	}
	/**
	 * Copies only when the application's main record is a work order, but a refresh is queued in
	 * every case. The selection is taken from the pmchg_select_impactedcis_for_task_Table bean,
	 * not from the mboset argument.
	 */
	public int execute(MboSetRemote mboset) throws MXException, RemoteException
	{
		PmChgLogHelper.debugEntry(CLASS, "execute", "Entering execute.");
		DataBean multiDataBean = null;
		DataBean impactedDataBean = null;

		MboRemote mbo = app.getAppBean().getMbo();
		if(mbo != null && mbo.isBasedOn("WORKORDER"))
		{
			multiDataBean = app.getDataBean("pmchg_select_impactedcis_for_task_Table");
			MboSetRemote selectset = multiDataBean.getMboSet();

			copyCIToImpacted(selectset);

			impactedDataBean = app.getDataBean("pmchg_impacted_cis");
			// The structure and child events plus refreshTable make the impacted CIs table redraw
			// so that rows just added to the task appear.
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

	/**
	 * Determines if a value already exists in the impacted cis mbo set.
	 * @param mboSetRemote - the Impacted CIs mbo set
	 * @param value - the value being checked for uniqueness
	 * @return a boolean indicating if the value already exists in the mbo set
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static boolean checkDuplicate(MboSetRemote mboSetRemote, String value) 
		throws MXException, RemoteException 
	{
		// A null cinum counts as a duplicate, so callers never add a row that has no CI number.
		if (value==null)
			return true;

		MboRemote mbo;
		// Walks the set by index until getMbo returns null and compares cinum exactly, so each
		// call costs one pass over the task's impacted rows.
		for(int i=0; (mbo = mboSetRemote.getMbo(i)) != null; i++){
			if (value.equals(mbo.getString("cinum"))){
				return true;
			}
		}
		return false;        
	}   

	public void copyCIToImpacted(MboSetRemote ciSetRemote) throws MXException, RemoteException
	{
		PmChgLogHelper.debugEntry(CLASS, "copyCIToImpacted", "Entering copyCIToImpacted.");
		DataBean taskDataBean = null;
		taskDataBean = app.getDataBean("pmchg_plans_task_table");

		// A negative current row means no task is selected. The user gets the NoImpTaskSpecified
		// message and the dialog is cancelled, leaving the impacted set unchanged.
		int index = taskDataBean.getCurrentRow();
		if( index < 0) 
		{
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", "NoImpTaskSpecified", null);
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));
            PmChgLogHelper.debugExit(CLASS, "copyCIToImpacted", "Exiting copyCIToImpacted. No Selection has been made.");
			return;
		}

		// The selected task supplies the record key, class, org and site for every new row. wonum
		// comes from the top-level work order, so each row points at both.
		MboRemote taskMbo = taskDataBean.getMbo(index);
		String recordkey = taskMbo.getString("wonum");
		String recordclass = taskMbo.getString("woclass");
		String orgid = taskMbo.getString("orgid");
		String siteid = taskMbo.getString("siteid");

		MboRemote woTop = app.getAppBean().getMbo();

		MboSetRemote mboSetRemote = taskMbo.getMboSet("PMCHGSINGIMPACTED");
		String wonum = woTop.getString("wonum");

		Vector selectedcis = ciSetRemote.getSelection();
		for (int i=0;i<selectedcis.size();i++)
		{
			MboRemote selectedci = (MboRemote) selectedcis.elementAt(i);
			MboRemote mbo = null;
			// If add or any setValue throws MXApplicationException, the row is removed before the
			// exception is rethrown. Rows added for earlier selections stay.
			try {
				if (!checkDuplicate(mboSetRemote, selectedci.getString("cinum")))
				{			
					mbo = mboSetRemote.add();
					// NOACCESSCHECK lets these fields be written even where the current user's
					// field access would block them.
					mbo.setValue("cinum",selectedci.getString("cinum"), MboConstants.NOACCESSCHECK);
					mbo.setValue("ciname",selectedci.getString("description"), MboConstants.NOACCESSCHECK);
					// targetci is copied from the dialog row, where getMboSetRemote stored the
					// task target whose impacts produced it.
					mbo.setValue("targetci",selectedci.getString("targetci"), MboConstants.NOACCESSCHECK);
					mbo.setValue("wonum",wonum, MboConstants.NOACCESSCHECK);
					mbo.setValue("recordkey", recordkey, MboConstants.NOACCESSCHECK);
					mbo.setValue("recordclass", recordclass, MboConstants.NOACCESSCHECK);
					mbo.setValue("siteid", siteid, MboConstants.NOACCESSCHECK);
					mbo.setValue("orgid", orgid, MboConstants.NOACCESSCHECK);
				}
			} catch (MXApplicationException t) {
                mboSetRemote.remove(mbo);
                throw t;
			}
		}
		PmChgLogHelper.debugExit(CLASS, "copyCIToImpacted", "Exiting copyCIToImpacted.");
	}
	
   /**
    * Called by the controller to handle refresh event.
    * @throws MXException
    * @throws RemoteException
    * @return int 1 Refreshed
    *
    */
    public int doRefresh() throws MXException, RemoteException {

        // Returns 1 without rebuilding anything, so a refresh event leaves the dialog list as it
        // was built.
        return 1;

    }
    /**
     * Builds the dialog list in the main record's PMCHGSEARCHRELCI set. The set is cleared first
     * so that rows from an earlier run are not kept.
     */
    protected MboSetRemote getMboSetRemote()
	throws MXException, RemoteException 
	{
		MboSetRemote resultMboSetRemote = app.getAppBean().getMbo().getMboSet("PMCHGSEARCHRELCI");

		if (resultMboSetRemote.count() > 0)
		{
			resultMboSetRemote.clear();
		}

		DataBean ciBean = app.getDataBean("pmchg_task_targets");
		PmChgImpactCis impCi = null;
		String cinum = null;
		MboRemote currentMbo;

		// Iterates the task targets table until getMbo returns null. A target whose cinum matches
		// no CI record is skipped.
		for ( int i = 0 ; ( currentMbo = ciBean.getMbo( i ) ) != null; i++) 
		{
			cinum = currentMbo.getString("cinum");

			CIRemote mci = getCi(cinum);
			if (mci!=null)
			{
				String outage_external = currentMbo.getString ("pmchgoutage");
				// Translates the outage value shown on the target into its internal value in the
				// PMCHGIAOUTAGESY domain. A target whose internal value is NONE_KEY contributes no
				// rows.
				String outage_internal = MXServer.getMXServer().getMaximoDD().getTranslator()
						.toInternalString("PMCHGIAOUTAGESY", outage_external, currentMbo);

				if (!"NONE_KEY".equals(outage_internal))
				{
					impCi = new PmChgImpactCis(mci);
					ArrayList<PmChgRuleResultRecord>  impacts = impCi.getImpacts(cinum);

					for (int j=0;j<impacts.size();j++)
					{
						PmChgRuleResultRecord current = impacts.get(j);
						MboRemote mbo = resultMboSetRemote.add();
	
						// Each record names a source and a target CI. The impacted CI is the
						// source unless the direction is TARGET_KEY. For example, source B, target
						// A and direction TARGET_KEY give impacted CI A.
						String impactedCinum = current.getSourceCI();
						if ("TARGET_KEY".equals(current.getImpactDirection()))
						{
							impactedCinum = current.getTargetCI();
						}
						
						MXServer server = MXServer.getMXServer();
						// Reads the impacted CI as the system user to copy its cinum and
						// description, then closes that set once the values are copied.
						MboSetRemote ciSet = server.getMboSet("CI", server.getSystemUserInfo() );
						SqlFormat formatter = new SqlFormat(server.getSystemUserInfo(), "cinum = :1");
						formatter.setObject(1, "CI", "cinum", impactedCinum);
						ciSet.setWhere(formatter.format());
						ciSet.moveFirst();
						CIRemote ci = (CIRemote)ciSet.getMbo(0);
	
						mbo.setValue("cinum",ci.getString( "cinum" ),NOACCESSCHECK);
						mbo.setValue("description",ci.getString( "description" ),NOACCESSCHECK);
						ciSet.close();
						mbo.setValue("targetci",cinum,NOACCESSCHECK);
					}
				}
				// Closes the set that getCi opened for this target once all of its impacts have
				// been listed.
				mci.getThisMboSet().close();
			}

		}	



		return (resultMboSetRemote);
	}
   /**
    * Returns the first CI with this cinum, read as the system user, or null. The set is closed
    * here only when nothing was found; otherwise the caller closes it through getThisMboSet.
    */
   private CIRemote getCi(String cinum) throws MXException, RemoteException
    {
		MXServer server = MXServer.getMXServer();
		MboSetRemote ciSet = server.getMboSet("CI", server.getSystemUserInfo() );
		SqlFormat formatter = new SqlFormat(server.getSystemUserInfo(), "cinum = :1");
		formatter.setObject(1, "CI", "cinum", cinum);
		ciSet.setWhere(formatter.format());
		ciSet.moveFirst();
		CIRemote result = (CIRemote)ciSet.getMbo(0);
		if (result == null)
			ciSet.close();
    	return result;
    }

	protected boolean setupNonPersistent() throws MXException, RemoteException {		
		return (false);
	}

}
