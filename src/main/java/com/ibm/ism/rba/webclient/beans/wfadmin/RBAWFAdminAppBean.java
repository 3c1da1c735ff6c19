/*
 * Backs a workflow administration screen. Two actions work on the current workflow instance: one
 * views its active assignments and one stops it. The list query and find overrides first reset a
 * classification tree filter, so the results list shows all records again. The reset widens the
 * results where clause only when the tree bean is on the page.
 */
package com.ibm.ism.rba.webclient.beans.wfadmin;

import com.ibm.ism.rba.webclient.beans.wfdesign.SelectWorkflowClassificationBean;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkflowDirector;

public class RBAWFAdminAppBean extends AppBean
{
	public int ASSIGNWF() throws MXException, RemoteException
	{
		MboSetRemote wfSet = getMbo().getMboSet("ACTIVEASSIGNMENTS");

		// Without a first active assignment the error is raised before any dialog opens.
		if (wfSet.getMbo(0) == null)
		{
			throw new MXApplicationException("workflow", "NoActiveAssign");
		}

		clientSession.loadDialog("viewactive");
		
        // Both tables are refreshed so the dialog shows the current record; a table missing from
        // the page is skipped.
        DataBean assignTableBean = app.getDataBean("assignwftable");
        if(assignTableBean != null)
        {
            assignTableBean.fireStructureChangedEvent();
            assignTableBean.reloadTable();
        }
        
        DataBean historyTableBean = app.getDataBean("historywftable");
        if(historyTableBean != null)
        {
            historyTableBean.fireStructureChangedEvent();
            historyTableBean.reloadTable();
        }
        
		return 1;
	}

	public int STOPWF() throws MXException, RemoteException
	{
		boolean active = getMbo().getBoolean("ACTIVE");

		// Only an active instance can be stopped; otherwise processNotRunning is raised.
		if (active)
		{
			WorkflowDirector director = clientSession.getWorkflowDirector();
			// Sends stopinstance for the current app and record, then hands the director's
			// follow-up to getWorkflowDirections.
			director.startInput(clientSession.getCurrentApp().getId(), getMbo(), DirectorInput.stopinstance);
			getWorkflowDirections(director);
			return 1;
		}
		else
		{
			throw new MXApplicationException("rba", "processNotRunning");
		}
	}
	
	  public int useAllRecsQuery() throws MXException, RemoteException
	    {
		  // The tree refresh and the query run only while hasLongOpCompleted is false; otherwise
		  // the method just returns 1.
		  if(clientSession.hasLongOpCompleted() == false)
          {
              // Refreshes the classification tree only when its bean is on the page.
              SelectWorkflowClassificationBean treeBean = (SelectWorkflowClassificationBean)app.getDataBean("workflowClassification_tree");
              if(treeBean != null)
              {
                  treeBean.refreshTree();
              }
              resetClassificationTree();
              super.useAllRecsQuery();
          }
	        return 1;
	    }

	public int useAllBookmarksQuery() throws MXException, RemoteException
    {
	    resetClassificationTree();
	    return super.useAllBookmarksQuery();
    }

    public int usequery() throws MXException, RemoteException
    {
        if(clientSession.hasLongOpCompleted() == false)
        {
            resetClassificationTree();
            super.usequery();
        }
        return 1;
    }

    public int find() throws MXException, RemoteException
    {
        // The search runs only if saveYesNoInteractionCheck allows it; otherwise nothing is reset.
        if(saveYesNoInteractionCheck())
        {
            resetClassificationTree();
            return super.find();
        }
        return 1;
    }
	
	public void resetClassificationTree() throws MXException, RemoteException
	{
	    DataBean results = app.getResultsBean();
        SelectWorkflowClassificationBean treeBean =
                (SelectWorkflowClassificationBean)app.getDataBean("workflowClassification_tree");
                
        //Reset Tree here only if treeBean is on the main page
        if(treeBean != null)
        {
            // Resetting the tree's unique id and setting the where clause to 1=1 makes reset()
            // reload every results record.
            treeBean.setuniqueidvalue("");
            MboSetRemote mboSet = results.getMboSet();
            String where = "1=1";
            mboSet.setWhere(where);
            mboSet.reset();
        }

	}
}
