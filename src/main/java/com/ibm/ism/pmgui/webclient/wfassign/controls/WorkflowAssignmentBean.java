/*
 * Handles the showGroupMembers event for the workflow assignment list. The event value carries the
 * unique id of one assignment, which is looked up in the assignment set related to the current
 * application record. The bean's own set is then requeried to hold every active assignment in that
 * assignment's group, sorted by assignee code. The table is refreshed before the target control is
 * told to switch views.
 */
package com.ibm.ism.pmgui.webclient.wfassign.controls;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * This is a bean that holds the Workflow Assignment data
 */
public class WorkflowAssignmentBean extends DataBean
{
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
			"(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
    /** for logging */
    private static final Class<WorkflowAssignmentBean> CLASS = com.ibm.ism.pmgui.webclient.wfassign.controls.WorkflowAssignmentBean.class;
    
    /**
     * SHOW GROUP MEMBERS
     */
    public int showGroupMembers() throws RemoteException, MXException
    {
        final String METHOD = "showGroupMembers";
        String value = clientSession.getCurrentEvent().getValueString();
        String target = clientSession.getCurrentEvent().getTargetId();
        if(PmUiwidgetsLogHelper.isDebugEnabled())
            PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "value="+value+", target="+target);
        
        try
        {
        	// The event value must be a decimal unique id such as "200"; any other text throws
        	// NumberFormatException, which neither catch below handles.
        	long uniqueid = Long.parseLong(value);
        	
            AppInstance appInst = clientSession.getCurrentApp();
            DataBean appBean = appInst.getAppBean();
            
            MboRemote mbo = WorkflowAssignmentHelper.getWorkingMboSet(appBean.getMbo()).getMboForUniqueId(uniqueid);

            //Reset the assignment set with all assignments in the same group as the assignment
			//whose group members you wish to view.
			String whereClause = WorkflowAssignmentHelper.getGroupedAssignmentsWhereClause(getMXSession().getUserInfo(), mbo);
            MboSetRemote mboSet = this.getMboSet();
            mboSet.setWhere(whereClause);
            mboSet.setOrderBy("assigncode asc");
			mboSet.reset();
            
            //Refresh the table
            this.refreshTable();
            
            //Switch to Group Member Table table
            WebClientRuntime.sendEvent(clientSession, target, "pmgui_wfassignmentview", "");
            
        }
        catch(MXException e)
        {
        	e.printStackTrace();
        	throw e;
        }
        catch(RemoteException e)
        {
        	e.printStackTrace();
        	throw e;
        }
        
        if(PmUiwidgetsLogHelper.isDebugEnabled())
            PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, "");
        return 1;
    }
}
