/*
 * Adds a task under a work order activity, filled from the row the user picked in the impact
 * assessment to-do dialog. The description and long description of the to-do table's current row
 * are copied into a new record of the PMCHGSHOWALLTASKS set. That set is first re-owned by the
 * activity on the row named in the current event. The plan task table is then refreshed and the
 * dialog closed.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.app.ia.PmChgFldIaAssessCost;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.app.workorder.WOActivitySetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmChgWOTasksBean extends MultiselectDataBean implements MboConstants

{
	public final static String COPYRIGHT ="\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	/**
	 * Class for logging
	 */
	private static final Class CLASS = PmChgWOTasksBean.class;
	
	/**
	 * This constructor does nothing but call the super class constructor.
	 */  
	public PmChgWOTasksBean()
	{	
		super();
	}
	/**
	 * Returns 1 on both paths. The to-do table's current row picks the source data, while the
	 * target activity comes from the row index carried by the current client event.
	 */
	public int selectrecord() throws MXException, RemoteException
	{
		final String METHOD = "selectrecord";  
		PmChgLogHelper.debugEntry(CLASS,METHOD, "Entering " + METHOD + ".");
		String taskDescription = null;
		String longtaskDescription = null;
		DataBean todoDataBean = null;
		todoDataBean = app.getDataBean("pmchg_ia_todo_table");
		 int index = todoDataBean.getCurrentRow();
		 // A negative current row means nothing is selected, so the else branch shows a message
		 // and cancels the dialog without adding a task.
		 if (index >= 0)
		 {
			 MboRemote wiMbo = todoDataBean.getMbo(index);
			 taskDescription = wiMbo.getString("description");
			 longtaskDescription = wiMbo.getString("description_longdescription");
			 
			 MboRemote mbo = app.getAppBean().getMbo();
			 // The set is read from the main record but re-owned at the next setOwner call. The
			 // task added afterwards is therefore placed under the clicked activity.
			 WOActivitySetRemote woSet = (WOActivitySetRemote) mbo.getMboSet("PMCHGSHOWALLTASKS");
			 // highlightrow runs before the event's row index is read.
			 highlightrow();			 
			WebClientEvent event = this.clientSession.getCurrentEvent();
			int row = getRowIndexFromEvent(event);		
			WO woAct = (WO) getMbo(row);
			 
			woSet.setOwner(woAct);
			 MboRemote task = woSet.add();
			 task.setValue("description",taskDescription,11L);
			 task.setValue("description_longdescription",longtaskDescription,11L);
			 // The new task is also flagged with pmchgisimptask set to true.
			 task.setValue("pmchgisimptask",true,11L);
			 DataBean taskDataBean = app.getDataBean("pmchgx_plans_task_table");			 
			 // The plan task table may not be loaded, so the refresh is skipped when the lookup
			 // returns null.
			 if (taskDataBean != null)
			 {
				 taskDataBean.fireStructureChangedEvent();
				 taskDataBean.fireChildChangedEvent();
				 taskDataBean.refreshTable();
			 }		
			 WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));			 
			 PmChgLogHelper.debugExit(CLASS,METHOD, "Exiting " + METHOD );
			 return 1;
			 
		 }
		 else
		 {
			 clientSession.showMessageBox(this.clientSession.getCurrentEvent(), "pmchg", "NoImplementationNoteSpecified", null); 		
			 WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));
			 PmChgLogHelper.debugExit(CLASS,METHOD, "Exiting " + METHOD + ". No Selection has been made.");
			 return 1;
		 }
	}//end selectrecord
}
