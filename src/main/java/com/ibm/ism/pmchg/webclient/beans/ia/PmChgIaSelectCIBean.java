/*
 * Handles the confirm action of a multi-CI selection dialog, choosing its work from the id of the
 * button that opened the dialog. From the impacted-CIs button it copies each selected CI into the
 * impacted set of the task that is current in the plans task table. Each new row gets the task's
 * key, class, site and org, the main work order number and an optional target CI. From any of the
 * three target-analysis buttons it uses the inherited behaviour instead. Afterwards it refreshes
 * the table that matches the button so the change shows.
 */
package com.ibm.ism.pmchg.webclient.beans.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;
import com.ibm.ism.pmchg.webclient.beans.change.PmChgSelectRelatedCIsBean;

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

/**
 * This class is responsible for selecting multiple ci
 * 
 * 
 */
public class PmChgIaSelectCIBean extends SelectMoreCIsBean implements MboConstants 
{			
	/**
	 * default constructor
	 * 
	 * 
	 */
	public PmChgIaSelectCIBean()
	{
		super();
	}
	
	/**
	 * Execute the select more CI action.
	 *  @param	mboset
	 *          mboset
	 */
	public int execute(MboSetRemote mboset) throws MXException, RemoteException 
	{
		PmChgLogHelper.debugEntry(CLASS,"execute","");
		DataBean multiCIDataBean = null;
		// Ids are compared ignoring case. When the id matches none of the four buttons, nothing is
		// copied, no table is refreshed and the method still returns 1.
		if (creatingEvent.getSourceControlInstance().getId().toString().compareToIgnoreCase("pmchg_impacted_cis_button_1") == 0) 
		{
			copyCIToImpacted(mboset);
			multiCIDataBean = app.getDataBean("pmchg_impacted_cis");
		} else if (creatingEvent.getSourceControlInstance().getId().toString().compareToIgnoreCase("pmchg_ia_tgt_analysis_selectbutton") == 0) 
		{
		  super.execute(mboset);
		  multiCIDataBean = app.getDataBean("pmchg_ia_tgt_analysis_tbl");
		} else if (creatingEvent.getSourceControlInstance().getId().toString().compareToIgnoreCase("pmchg_ia_tgt_analysis2_selectbutton") == 0) 
		{
		  super.execute(mboset);
		  multiCIDataBean = app.getDataBean("pmchg_ia_tgt_analysis2_tbl");
		} else if (creatingEvent.getSourceControlInstance().getId().toString().compareToIgnoreCase("pmchg_ia_tgt_analysis3_selectbutton") == 0) 
		{
		  super.execute(mboset);
		  multiCIDataBean = app.getDataBean("pmchg_ia_tgt_analysis3_tbl");
		}
		// A bean is set only when a known button matched. The table is told that its structure and
		// children changed and is then redrawn, so the rows written above become visible.
		if (multiCIDataBean != null) 
		{
			multiCIDataBean.fireStructureChangedEvent();
			multiCIDataBean.fireChildChangedEvent();
			multiCIDataBean.refreshTable();
		}
		PmChgLogHelper.debugExit(CLASS,"execute","");
		return 1;
	}

	/**
	 * copies ci to impacted
	 * 
	 * @param ciSetRemote
	 * @return void
	 * @throws MXException, RemoteException
	 */
	public void copyCIToImpacted(MboSetRemote ciSetRemote) throws MXException, RemoteException 
	{
	  // Precondition: a row must be current in the plans task table, because the impacted rows are
	  // added through that task's PMCHGSINGIMPACTED relationship.
	  PmChgLogHelper.debugEntry(CLASS,"copyCIToImpacted","Entering copyCIToImpacted.");
	  //get the current row of the selected impacted task
	  DataBean taskDataBean= null;
      taskDataBean = app.getDataBean("pmchg_plans_task_table");
      int index = taskDataBean.getCurrentRow();
      // A negative index means no task row is current. The user is shown the NoImpTaskSpecified
      // message and the dialog is closed with a dialogcancel event, so no rows are added.
      if (index < 0) 
      {
          clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg","NoImpTaskSpecified" ,null);     
          WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel",app.getCurrentPageId(), null, clientSession));
          PmChgLogHelper.debugExit(CLASS,"copyCIToImpacted","Exiting copyCIToImpacted. No Selection has been made.");
          return;
      }
      
      MboRemote taskMbo = taskDataBean.getMbo(index);
      // The record key and class come from the task row. The wonum written to each new row comes
      // from the application's main record instead.
      String recordkey = taskMbo.getString("wonum");
      String recordclass = taskMbo.getString("woclass");
      String orgid = taskMbo.getString("orgid");
      String siteid = taskMbo.getString("siteid");

      DataBean multiCiDataBean = null;
      //get the current row of the selected target ci, if any
      String targetci = null; 
      multiCiDataBean = app.getDataBean("pmchg_task_targets");
      // The target CI is optional. If the targets bean is absent or has no current row, targetci
      // stays null and the new rows leave that field unset.
      if (multiCiDataBean != null)
      {
		 int indexCI = multiCiDataBean.getCurrentRow();
		 if (indexCI >= 0)
		 {
		    MboRemote ciMbo = multiCiDataBean.getMbo(indexCI);
		    targetci = ciMbo.getString("cinum");
		 }
      }
      // Get the work order.
      MboRemote wo = app.getAppBean().getMbo();
	  MboSetRemote mboSetRemote = taskMbo.getMboSet("PMCHGSINGIMPACTED");
	  /** Get the selected cis **/
	  Vector selectedcis = ciSetRemote.getSelection();       
	  for (int i = 0;i < selectedcis.size(); i++) 
      {
		 MboRemote selectedci = (MboRemote)selectedcis.elementAt(i);
		 // A CI is skipped when the shared helper reports its cinum as already present in the
		 // task's impacted set.
		 if (!PmChgSelectRelatedCIsBean.checkDuplicate(mboSetRemote, selectedci.getString("cinum"))) 
		 {
			 MboRemote mbo = mboSetRemote.add();
			 try 
			 {
			    // NOACCESSCHECK skips the field access check on every write. The CI's description
			    // is stored as ciname.
			    mbo.setValue("cinum", selectedci.getString("cinum"), MboConstants.NOACCESSCHECK);
			    mbo.setValue("ciname", selectedci.getString("description"), MboConstants.NOACCESSCHECK);
			    // Asset and location are copied only when the CI row returns a non-null value for
			    // them.
			    if (selectedci.getString("assetnum") != null)
				{
				  mbo.setValue("assetnum", selectedci.getString("assetnum"), MboConstants.NOACCESSCHECK);
				}
			    if (selectedci.getString("location") != null)
				{
				  mbo.setValue("location", selectedci.getString("location"), MboConstants.NOACCESSCHECK);
				}			
			    mbo.setValue("wonum", wo.getString("wonum"), MboConstants.NOACCESSCHECK);
			    if (targetci != null)
			    {
			      mbo.setValue("targetci", targetci, MboConstants.NOACCESSCHECK);
			    }
			    mbo.setValue("recordkey", recordkey, MboConstants.NOACCESSCHECK);
			    mbo.setValue("recordclass", recordclass, MboConstants.NOACCESSCHECK);
			    mbo.setValue("siteid", siteid, MboConstants.NOACCESSCHECK);
			    mbo.setValue("orgid", orgid, MboConstants.NOACCESSCHECK);
			 } 
			 catch (MXApplicationException t) 
			 {
				// A failing setValue leaves a half-filled row, so that row is removed before the
				// exception is rethrown. Rows already added for earlier selections stay, and later
				// selections are not processed.
				mboSetRemote.remove(mbo);
				throw t;
			 }
		 }
	  }
      PmChgLogHelper.debugExit(CLASS,"copyCIToImpacted","Exiting copyCIToImpacted.");
	}
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n" +
	"5725-E24\n" +
	"(C)Copyright Acme Software 2007, 2012.\n" +
	"All Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, duplication \n" +
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	/**
	 * Passed to every log helper call to tag the entry and exit records of this class.
	 */
	private static final Class CLASS = PmChgIaSelectCIBean.class;
}
