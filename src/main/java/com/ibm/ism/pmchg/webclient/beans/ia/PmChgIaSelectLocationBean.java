/*
 * Handles the confirm action of a multi-location selection dialog, choosing its work from the id
 * of the button that opened the dialog. From the impacted-CIs button it copies each selected
 * location into the impacted set of the task that is current in the plans task table. Each new row
 * gets the task's key, class, site and org and the main work order number. From any of the three
 * target-analysis buttons it uses the inherited behaviour instead. Repeats are filtered by this
 * class's own location check, and the table that matches the button is refreshed afterwards.
 */
package com.ibm.ism.pmchg.webclient.beans.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.common.SelectMoreLocationsBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * This class is responsible for selecting multiple locations.
 * 
 * 
 */
public class PmChgIaSelectLocationBean extends SelectMoreLocationsBean implements MboConstants 
{		
	
	/**
	 * default constructor
	 * 
	 * 
	 */
	public PmChgIaSelectLocationBean()
	{
		super();
	}
	
	/**
	 * @param mboset
	 * @throws MXException, RemoteException
	 * @return int
	 * Execute the select more locations action.
	 */
	public int execute(MboSetRemote mboset) throws MXException, RemoteException 
	{
		PmChgLogHelper.debugEntry(CLASS,"execute","");
		DataBean multiLocationDataBean = null;
		// Ids are compared ignoring case. When the id matches none of the four buttons, nothing is
		// copied, no table is refreshed and the method still returns 1.
		if (creatingEvent.getSourceControlInstance().getId().toString().compareToIgnoreCase("pmchg_impacted_cis_button_1") == 0) 
		{
			copyLocationsToImpacted(mboset);
			multiLocationDataBean = app.getDataBean("pmchg_impacted_cis");
		} else if (creatingEvent.getSourceControlInstance().getId().toString().compareToIgnoreCase("pmchg_ia_tgt_analysis_selectbutton") == 0) 
		{
		  super.execute(mboset);
		  multiLocationDataBean = app.getDataBean("pmchg_ia_tgt_analysis_tbl");
		} else if (creatingEvent.getSourceControlInstance().getId().toString().compareToIgnoreCase("pmchg_ia_tgt_analysis2_selectbutton") == 0) 
		{
		  super.execute(mboset);
		  multiLocationDataBean = app.getDataBean("pmchg_ia_tgt_analysis2_tbl");
		} else if (creatingEvent.getSourceControlInstance().getId().toString().compareToIgnoreCase("pmchg_ia_tgt_analysis3_selectbutton") == 0) 
		{
		  super.execute(mboset);
		  multiLocationDataBean = app.getDataBean("pmchg_ia_tgt_analysis3_tbl");
		}
		// A bean is set only when a known button matched. Firing the structure and child change
		// events before the redraw lets the table show the rows written above.
		if (multiLocationDataBean != null) 
		{
			multiLocationDataBean.fireStructureChangedEvent();
			multiLocationDataBean.fireChildChangedEvent();
			multiLocationDataBean.refreshTable();
		}
		PmChgLogHelper.debugExit(CLASS,"execute","");
		return 1;
	}
	/**
	 *  Check if there's a duplicated selection
	 *  @param	mboSetRemote
	 *          mbosetremote
	 *  @param	value
	 *          location
	 */
	public static boolean checkDuplicate(MboSetRemote mboSetRemote, String value) throws MXException, RemoteException 
	{
	    // A null location counts as a duplicate, so a selected row without a location is never
	    // copied.
	    if (value == null) return true;
	      
	    MboRemote mbo;
	    // Walks the set by index until getMbo returns null, comparing the location field exactly
	    // and with case. Example: with rows A and B, the value B matches at index 1 and returns
	    // true, while the value C reaches index 2, gets null and returns false.
	    for (int i = 0;  (mbo = mboSetRemote.getMbo(i)) != null; i++) 
	    {
	    	if (value.equals(mbo.getString("location"))) return true;
	    }
	    return false;
	}
	
	/**
	 * copies locations to impacted
	 * 
	 * @param locationSetRemote
	 * @return void
	 * @throws MXException, RemoteException
	 */
	public void copyLocationsToImpacted(MboSetRemote locationSetRemote) throws MXException, RemoteException 
	{
	  // Precondition: a row must be current in the plans task table, because the impacted rows are
	  // added through that task's PMCHGSINGIMPACTED relationship.
	  PmChgLogHelper.debugEntry(CLASS,"copyLocationsToImpacted","Entering copyLocationsToImpacted.");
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
          PmChgLogHelper.debugExit(CLASS,"copyLocationsToImpacted","Exiting copyLocationsToImpacted. No Selection has been made.");
          return;
      }
      
      MboRemote taskMbo = taskDataBean.getMbo(index);
      // The record key and class come from the task row. The wonum written to each new row comes
      // from the application's main record instead.
      String recordkey = taskMbo.getString("wonum");
      String recordclass = taskMbo.getString("woclass");
      String orgid = taskMbo.getString("orgid");
      String siteid = taskMbo.getString("siteid");
      // Get the work order.
      MboRemote wo = app.getAppBean().getMbo();
	  MboSetRemote mboSetRemote = taskMbo.getMboSet("PMCHGSINGIMPACTED");
	  // Get the selected locations      
	  Vector selectedlocations = locationSetRemote.getSelection();       
	  // Only the rows marked as selected are visited, so an empty selection adds nothing.
	  for (int i = 0;i < selectedlocations.size(); i++) 
      {
		 MboRemote selectedlocation = (MboRemote)selectedlocations.elementAt(i);
		 // A location already held by a row of the task's impacted set is skipped, and so is a
		 // null location.
		 if (!checkDuplicate(mboSetRemote, selectedlocation.getString("location"))) 
		 {
			 MboRemote mbo = mboSetRemote.add();
			 try 
			 {
			    // NOACCESSCHECK skips the field access check on every write. Unlike CI rows, a
			    // location row carries no asset, name or target CI.
			    mbo.setValue("location", selectedlocation.getString("location"), MboConstants.NOACCESSCHECK);
			    mbo.setValue("wonum", wo.getString("wonum"), MboConstants.NOACCESSCHECK);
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
      PmChgLogHelper.debugExit(CLASS,"copyLocationsToImpacted","Exiting copyLocationsToImpacted.");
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
	private static final Class CLASS = PmChgIaSelectLocationBean.class;
}
