/*
 * Lets a user pick a record in a dialog and route the application's Incident through workflow.
 * selectrecord copies the picked row's cinum onto the incident, refreshes the table and sends
 * dialogok. It then calls ROUTEWF, which starts the process named in this bean's current
 * PROCESSNAME on the incident.
 */
package com.ibm.ism.tsd.pminc.webclient.beans;

import java.rmi.RemoteException;

import psdi.app.ticket.Incident;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkflowDirector;

public class RBAIncidentWFProcessBean extends DataBean {

	public RBAIncidentWFProcessBean() {
		super();
	}
	
	/**
	 * This method processes the workflow.
	 */
	public int ROUTEWF() throws MXException, RemoteException {

		MboRemote m = getMbo();
		String processName = m.getString("PROCESSNAME");
		// app is taken again from the session, so the incident comes from the application that is
		// active now.
		app = clientSession.getCurrentApp();
		DataBean appBean = app.getAppBean();
		Incident incident = (Incident) appBean.getMbo();	
		WorkflowDirector workflowdirector = clientSession.getWorkflowDirector();
		workflowdirector.setProcessName(processName);
		// The director is given the process name before startInput; getWorkflowDirections then
		// handles the directions it returns.
		workflowdirector.startInput(clientSession.getCurrentApp().getId(), incident, DirectorInput.workflow);
		getWorkflowDirections(workflowdirector);
		return 1;
	}

	
	@Override
	public int selectrecord() throws MXException, RemoteException {
		System.out.println("jdoe in selectrecord");
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		System.out.println("row = " + row);
	    MboRemote mbo = getMbo(row);
	    System.out.println("mbo = " + mbo + " appBean mbo =" + app.getAppBean().getMbo());
	    Incident inc =  (Incident)app.getAppBean().getMbo();
	    
	    // Only cinum is copied from the picked row to the incident. The table refresh that follows
	    // makes the new value visible before routing starts.
	    inc.setValue("cinum", mbo.getString("cinum"), 11L);
	    ((AppBean)app.getAppBean()).refreshTable();
		WebClientRuntime.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(),
		        null, clientSession));
		ROUTEWF();
	    return 1;

	}
}
