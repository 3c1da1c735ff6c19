/*
 * Lists the applications whose main table is the process's object. On selection it records the
 * chosen app on the process, marks it for go-to-instance and closes the dialog with a refresh.
 */
package com.ibm.ism.rba.webclient.beans.wfdesign;

import com.ibm.ism.rba.app.wfprocess.RBAWFProcess;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class RBAGoToInstanceBean extends DataBean {
	
	
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		String objectName = app.getAppBean().getMbo().getString("OBJECTNAME");
		mboSetRemote = MXServer.getMXServer().getMboSet("MAXAPPS", clientSession.getUserInfo());
		String whereClause = "maintbname = :1";
		SqlFormat sqf;

		sqf = new SqlFormat(whereClause);
		// Binding the object name to :1 typed as MAXAPPS.MAINTBNAME keeps it out of the SQL text,
		// so quotes in the name cannot break the where clause.
		sqf.setObject(1, "MAXAPPS", "MAINTBNAME", objectName);

		mboSetRemote.setWhere(sqf.format());
		
		// reset makes the set fetch again under the new where clause.
		mboSetRemote.reset();
	}
	
	public int selectrecord() throws MXException, RemoteException {
		final WebClientEvent event = clientSession.getCurrentEvent();
	    int row = getRowIndexFromEvent(event);
	    
	    MboRemote mbo = getMbo(row);
	    
		RBAWFProcess proc = (RBAWFProcess)app.getAppBean().getMbo();
		proc.setValue("app", mbo.getString("app"), 11L);
		proc.setGoToInstance();
		((AppBean)app.getAppBean()).refreshTable();
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "REFRESH", clientSession));
		return 1;
	}


}
