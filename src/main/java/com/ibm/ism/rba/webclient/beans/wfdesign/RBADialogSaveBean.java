/*
 * Save dialog for a workflow node or action on the canvas. initialize finds the canvas control
 * through the app's ilogCanvasId attribute and keeps its action and node data beans. setupBean
 * hands the canvas to the creating dialog. execute saves through the parent bean and then pushes
 * the changed actions and nodes to the canvas; cancelDialog only asks the canvas to update.
 */
package com.ibm.ism.rba.webclient.beans.wfdesign;

import com.ibm.ism.rba.app.wfprocess.RBAWFProcess;
import com.ibm.ism.rba.webclient.ilogcanvas.controls.ILOGCanvasControl;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.beans.wfdesign.DialogSaveBean;
import psdi.webclient.controls.Dialog;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;
import psdi.workflow.virtual.ShowWFTask;

public class RBADialogSaveBean extends DialogSaveBean {

    private ILOGCanvasControl canvas = null;
    private DataBean actions = null;
    private DataBean nodes = null;

    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        // Both initialize and setupBean resolve the canvas from the same app attribute, and
        // execute needs the actions and nodes beans found here.
        String targetId = (String)app.get("ilogCanvasId");
        canvas = (ILOGCanvasControl)clientSession.getControlInstance(targetId);
        actions = clientSession.getDataBean(canvas.getProperty("actiondatasrc"));
        nodes = clientSession.getDataBean(canvas.getProperty("nodedatasrc"));
        MboRemote mboRemote = getMbo();
        // align the task's app and object name with the process object
        if(mboRemote instanceof ShowWFTask)
        { 
          app = clientSession.getCurrentApp();
        	DataBean appBean = app.getAppBean();
        	RBAWFProcess processMbo = (RBAWFProcess)appBean.getMbo();
            final String processObjectName = processMbo.getString("objectname");
            if(processObjectName != null && processObjectName.length()>0)
            {
               final String wfApp = mboRemote.getString("app");
        	   final String wfObjectName = mboRemote.getString("objectname");
        	   // A task is realigned when it has no app or when its object name differs from the
        	   // process's. For example, with process object PROC and task object OTHER, the task
        	   // gets the first app from getAppLink(PROC) and object name PROC.
        	   if(wfApp == null ||wfApp.length() == 0 || !processObjectName.equals(wfObjectName))
                {
        	   
	               final String[]appNames = processMbo.getAppLink(processObjectName);
	  	           mboRemote.setValue("APP", appNames[0], 11L);
	  	           mboRemote.setValue("objectname", processObjectName, 11L);
        
                }
            }
        }
    }

    public void setupBean(WebClientSession wcs)
    {
        super.setupBean(wcs);
        String targetId = (String) app.get("ilogCanvasId");
        canvas = (ILOGCanvasControl) clientSession.getControlInstance(targetId);
        Dialog wfActionDialog = (Dialog) getCreator();
        wfActionDialog.setControlInstance("ilogcanvasapplet", canvas);
    }

    public synchronized int execute() throws MXException, RemoteException
    {
       // The parent saves before the canvas is refreshed, so the refresh sees the saved rows.
       super.execute();

          // Refresh the actions and nodes on the canvas
        canvas.structureChangedEvent(actions) ;
        canvas.structureChangedEvent(nodes) ;
        WebClientRuntime.sendEvent(clientSession, (String)app.get("ilogCanvasId"), "updateapplet", null);

        return 1;
    }

    public int cancelDialog() throws MXException, RemoteException
    {
        // The update event is sent before the parent closes the dialog, so the canvas refreshes
        // even when the edit is discarded.
        WebClientRuntime.sendEvent(clientSession, (String)app.get("ilogCanvasId"), "updateapplet", null);
        return super.cancelDialog();
    }
}
