/*
 * Results-list versions of the app bean's actions. Each finds the clicked row from the current
 * event's row index and acts on that record, not on the current one. It opens the active
 * assignments dialog only when the record has at least one, and it stops only an active instance,
 * through the workflow director.
 */
package com.ibm.ism.rba.webclient.beans.wfadmin;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkflowDirector;

public class RBAWFAdminResultsBean extends ResultsBean
{
	public int ASSIGNWF() throws MXException, RemoteException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		// The row index comes from the event, so the action targets the row that was clicked.
		int row = getRowIndexFromEvent(event);
		MboSetRemote mSet = getMboSet();
		MboRemote mbo = mSet.getMbo(row);
		MboSetRemote wfSet = mbo.getMboSet("ACTIVEASSIGNMENTS");

		if (wfSet.getMbo(0) == null)
		{
			throw new MXApplicationException("workflow", "NoActiveAssign");
		}

		clientSession.loadDialog("viewactive");
		return 1;
	}

	public int STOPWF() throws MXException, RemoteException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		MboSetRemote mSet = getMboSet();
		MboRemote instance = mSet.getMbo(row);
		// An inactive instance raises processNotRunning instead of being stopped.
		boolean active = instance.getBoolean("ACTIVE");

		if (active)
		{
			WorkflowDirector director = clientSession.getWorkflowDirector();
			director.startInput(clientSession.getCurrentApp().getId(), instance, DirectorInput.stopinstance);
			getWorkflowDirections(director);
			return 1;
		}
		else
		{
			throw new MXApplicationException("rba", "processNotRunning");
		}
	}
}
