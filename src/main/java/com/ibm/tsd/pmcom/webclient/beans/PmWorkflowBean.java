/*
 * Dialog bean that lets the user pick a workflow process and starts it on every work-order
 * activity of the current ticket. setupBean takes the session's workflow director and its process
 * set. When the ticket has any active WFPROCESS rows for WOACTIVITY, setupBean swaps in that
 * narrower set, which getMboSetRemote then serves as the dialog's rows. execute reads the process
 * name from the chosen row and starts director input for each activity. Both execute and
 * cancelDialog end by resetting the application bean to its first row.
 */
package com.ibm.tsd.pmcom.webclient.beans;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.workorder.WOActivityRemote;
import psdi.app.workorder.WOActivitySetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkFlowServiceRemote;
import psdi.workflow.WorkflowDirector;

public class PmWorkflowBean extends DataBean
{
    /**
     * Set in setupBean and used by cancelDialog; execute fetches its own director from the session
     * instead.
     */
    WorkflowDirector director;
    /**
     * Rows shown by the dialog: the director's set, or the ticket-specific set when that set has
     * rows.
     */
    MboSetRemote workflowSet;
    TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
    
    
    /**
     * setupBean - Intialize the bean
     */
    public void setupBean(WebClientSession wcs)
    {
        comLogger.debugNote(PmWorkflowBean.class, "setupBean", "entering PmWorkflowBean setupBean...");
        super.setupBean(wcs);
        
        //-- get the calling dataBean
        
        try
        {
            director = clientSession.getWorkflowDirector();
            workflowSet = director.getWfSet();
            
            //-- extract only the workflows available for this ticket
            DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());
            MboRemote item = appBean.getMbo();

            String where = "objectname = 'WOACTIVITY' and active = " + "1";
  
            // Builds a set from WFPROCESS filtered by the where clause and attached to the ticket
            // under the "$mr_wf" name.
            MboSetRemote wfSet = item.getMboSet("$mr_wf", "WFPROCESS", where);
            if (wfSet.count() > 0)
            {
                workflowSet = wfSet; //override the default workflow set as this ticket
                                      //has different applicable workflows
            }
            else
            {
                comLogger.debugNote(PmWorkflowBean.class, "setupBean", "wfSet count = 0. Nothing to process.");
            }
        }
        catch (MXException ex)
        {
            // On failure the error is only logged, and workflowSet keeps whatever it already held,
            // which is null if the director lookup failed.
            comLogger.logException(PmWorkflowBean.class,"setup",ex);
        }
        catch (RemoteException ex)
        {
            comLogger.logException(PmWorkflowBean.class,"setup",ex);
        }
        comLogger.debugNote(PmWorkflowBean.class, "setupBean", "exiting setupBean...");
    }

    
    public synchronized int execute()
    {
        MboSetRemote msr = null;
        try
        {
            WorkFlowServiceRemote wfService = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");
            
            DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());
            MboRemote ticket = appBean.getMbo();
  
            WOActivitySetRemote activities = (WOActivitySetRemote) ticket.getMboSet("WOACTIVITY");
  
            WorkflowDirector director = clientSession.getWorkflowDirector();
            director.preventAutoInit();
            director.allowAutoInit();
            director.setProcessName(getMbo().getString("PROCESSNAME"));
            
            // Selecting every row makes getSelection return all activities of the ticket, so the
            // workflow starts on each of them.
            activities.selectAll();
            Vector selected = activities.getSelection();

            // Activities are matched to this workflow-service set by unique ID, so each input
            // works on a record from the service's own set.
            msr = wfService.getMboSet("WOACTIVITY", ticket.getUserInfo());
        
            comLogger.debugNote(PmWorkflowBean.class, "execute"," Processname:" + getMbo().getString("PROCESSNAME"));
            
            for (int i = 0; i < selected.size(); i++)
            {
                // The process name is set again before each startInput, not just once before the
                // loop.
                director.setProcessName(getMbo().getString("PROCESSNAME")); //this needs to be here
                WOActivityRemote activityMbo = (WOActivityRemote) selected.elementAt(i);
                long uniqueID = activityMbo.getUniqueIDValue();
                // Fetches the service-side record with the same unique ID as the ticket's
                // activity.
                MboRemote mbo = msr.getMboForUniqueId(uniqueID);
                director.startInput(clientSession.getCurrentApp().getId(), mbo, DirectorInput.workflow);
                
                comLogger.debugNote(PmWorkflowBean.class, "execute", "processed initiateWorkflow on activity wonum:" + activityMbo.getString("wonum"));
            }
            
            //this needs to go after the input is done or else the ticket ends up out of
            //the mboSet since it no longer qualifies for the set
            app.getAppBean().reset();
            app.getAppBean().setCurrentRow(0);
            // 1 is returned only when every input started; after a caught exception the method
            // falls through to return 0.
            return 1;
        }
        catch (MXException ex)
        {
            comLogger.logException(PmWorkflowBean.class,"execute",ex);
        }
        catch (RemoteException ex)
        {
            comLogger.logException(PmWorkflowBean.class,"execute",ex);
        }
        finally
        {
            // Runs on both success and failure, so the service-side set is always closed once
            // created.
            if (msr != null)
            {
                try
                {
                    msr.close();
                }
                catch (MXException ex)
                {
                    comLogger.logException(PmWorkflowBean.class,"execute",ex);
                }
                catch (RemoteException ex)
                {
                    comLogger.logException(PmWorkflowBean.class,"execute",ex);
                }
            }
        }
        return 0;
   }

    protected MboSetRemote getMboSetRemote()
    throws MXException, RemoteException
    {
        // May be null if setupBean failed before the director's set was read.
        return workflowSet;
    }
    
    public int cancelDialog()
    throws MXException, RemoteException
    {
        // Relies on the director stored by setupBean to cancel the pending workflow input.
        director.input(DirectorInput.cancel);
  
//------------------------------
//-- send the dialogclose event
//------------------------------
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
  
        // Warnings raised by the director are passed to the session so the user sees them after
        // the dialog closes.
        clientSession.addMXWarnings(director.getWorkflowWarnings());
        app.getAppBean().reset();
        app.getAppBean().setCurrentRow(0);
        return 1;
    }

} // end of class PmWorkflowBean
