/*
 * Serves the workflow assignment panel of an application record through two event handlers.
 * fetchWorkflowAssignments writes a JSON document to the HTTP response that lists the record's
 * active assignments, each with an icon, an escaped title and the event the client should raise on
 * a click. completeAssignment takes the unique id of an assignment the user owns and starts
 * workflow input for it through the session's WorkflowDirector. getWorkflowDirections then queues
 * events that move the user to the next app, action or tab the director picked.
 * WorkflowAssignmentHelper supplies the related assignment set, its where clauses and the
 * grouping.
 */
package com.ibm.ism.pmgui.webclient.wfassign.controls;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;
import com.ibm.ism.pmgui.webclient.utils.HTMLHelper;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletResponse;

import psdi.mbo.MaxMessage;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkflowDirector;

/**
 * This is a control that lays out and manages the user workflow assignments.
 */
public class WorkflowAssignmentControl extends ControlInstance
{
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
	"(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, duplication \n" +
	"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
    /** for logging */
    private static final Class<WorkflowAssignmentControl> CLASS = com.ibm.ism.pmgui.webclient.wfassign.controls.WorkflowAssignmentControl.class;

    /**
     * FETCH WORKFLOW ASSIGNMENTS
     */
    public int fetchWorkflowAssignments() throws IOException
    {
        final String METHOD = "fetchWorkflowAssignments";
        if(PmUiwidgetsLogHelper.isDebugEnabled())
            PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "");
        
        try
        {
            // The JSON is written straight to the servlet response as UTF-8 and the writer is
            // closed, so this handler produces the whole response body.
            HttpServletResponse response = getWebClientSession().getResponse();
            response.setContentType("application/json");
            response.setCharacterEncoding("utf-8");
            PrintWriter writer = response.getWriter();
            writer.println(getWorkflowAssignments());
            writer.flush();
            writer.close();
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        
        if(PmUiwidgetsLogHelper.isDebugEnabled())
            PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, "");
        return 1;    
    }
    
    
    /**
     * COMPLETE ASSIGNMENT
     */
    public int completeAssignment() throws RemoteException, MXException
    {
        final String METHOD = "completeAssignment";
        // The value is the uniqueid of an item that createJsonRecord gave the completeAssignment
        // event, meaning one owned by the current user; a non-numeric value throws
        // NumberFormatException.
        String value = getWebClientSession().getCurrentEvent().getValueString();
        if(PmUiwidgetsLogHelper.isDebugEnabled())
            PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "value="+value);
        
        AppInstance appInst = getWebClientSession().getCurrentApp();
        DataBean appBean = appInst.getAppBean();
        WorkflowDirector director = getWebClientSession().getWorkflowDirector();
        
        long uniqueid = Long.parseLong(value);
        MboRemote mbo = WorkflowAssignmentHelper.getWorkingMboSet(appBean.getMbo()).getMboForUniqueId(uniqueid);

        //For the selected assignment get the assignment id and launch the workflow input for it
       	int assignId = mbo.getInt("ASSIGNID");
       	if (PmUiwidgetsLogHelper.isDebugEnabled())
       		PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "assignId="+assignId);
       	// The assignment id is set before startInput, which receives the app id, the record and
       	// DirectorInput.launch; getWorkflowDirections then reads the director's outcome.
       	director.setAssignID(assignId);
        director.startInput(this.getWebClientSession().getCurrentApp().getId(), appBean.getMbo(), DirectorInput.launch);
        getWorkflowDirections(director);

        if(PmUiwidgetsLogHelper.isDebugEnabled())
            PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, "");
        return 1;    
    }

    /**
     * GET WORKFLOW ASSIGNMENTS
     */
    private String getWorkflowAssignments() throws IOException
    {
        // Produces one of three JSON shapes, checked in this order: {"error": text} when reading
        // failed with a RemoteException or MXException, {"message": text} when there are no active
        // assignments, and otherwise {"items": [...]}. Runtime exceptions are rethrown instead of
        // reported.
        final String METHOD = "getWorkflowAssignments";
        if(PmUiwidgetsLogHelper.isDebugEnabled()) PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "");
        
        String errorMsg = null;
        String message = null;
        ArrayList<JSONObject> records = new ArrayList<JSONObject>();
        try
        {
            AppInstance appInst = getWebClientSession().getCurrentApp();
            String viewdatasrc = getProperty("viewdatasrc");
            DataBean appBean = appInst.getAppBean();
            
            MboRemote mbo = appBean.getMbo();
            // Restricts the related assignment set to the active assignments of the application
            // record; reset is needed for the new where clause to take effect.
            String whereClause = WorkflowAssignmentHelper.getOwnedAssigmentsWhereClause(getWebClientSession().getUserInfo(), mbo);
			MboSetRemote wfassignSet = WorkflowAssignmentHelper.getWorkingMboSet(mbo);
			wfassignSet.setWhere(whereClause);
            wfassignSet.reset();

			//Group assignments
            HashMap<String, ArrayList<MboRemote>> myAssignments = new HashMap<String, ArrayList<MboRemote>>();
            HashMap<String, ArrayList<MboRemote>> otherAssignments = new HashMap<String, ArrayList<MboRemote>>();
			// Fills both maps keyed by "wfid|groupnum": myAssignments receives rows whose
			// ASSIGNCODE equals the user's person id, and otherAssignments receives the rest.
			WorkflowAssignmentHelper.groupAssignments(getWebClientSession().getUserInfo(), wfassignSet, myAssignments, otherAssignments);
            
			if (myAssignments.isEmpty() && otherAssignments.isEmpty())
			{
	            message = MXServer.getMXServer().getMaxMessageCache().getMessage("pmgui", "NoCurrentWFAssignments", getWebClientSession().getUserInfo()).getMessage();
			}
			else
			{
				//Generate My Own Assignments
				Iterator<String> keyIt = myAssignments.keySet().iterator();
				// Items appear in HashMap iteration order, which follows neither workflow id nor
				// group number, but all owned items come before the others.
				while (keyIt.hasNext())
				{
					String key = keyIt.next();
					Iterator<MboRemote> listIt = myAssignments.get(key).iterator();
					while (listIt.hasNext())
					{				 		    	        
						MboRemote wfassign = listIt.next();			       		    
				        //Determine if the assignment is grouped (have something in otherAssignments with the same key)
						ArrayList<MboRemote> otherList = otherAssignments.get(key);				
						// Every owned assignment becomes its own item. It is flagged as grouped
						// when another person holds an assignment under the same key, for example
						// two assignees of workflow 12, group 3.
						records.add(createJsonRecord(wfassign, true, otherList != null, viewdatasrc));
					}
				}
				
				//Generate Non Owned Assignments (can be group assignments where I too am included but I haven't claimed them)
				keyIt = otherAssignments.keySet().iterator();
				while (keyIt.hasNext())
				{
					String key = keyIt.next();
					
					//Skip groups already listed among my own assignments
					if(myAssignments.containsKey(key))
						continue;
						    
					ArrayList<MboRemote> list = otherAssignments.get(key);				
					// A group held only by others yields one item built from its first assignment;
					// a list longer than one marks it as a group, which changes its icon.
					records.add(createJsonRecord(list.get(0), false, (list.size() > 1), viewdatasrc));
				}
			}
       	
        }
        catch(RemoteException e)
        {
            // Platform failures become a message shown in the panel instead of propagating, so the
            // client still receives a JSON body.
            MaxMessage msg = this.getWebClientSession().getMaxMessage(e);
            errorMsg = msg.getTaggedMessage();
            e.printStackTrace();
        }
        catch (MXException e)
        {
            errorMsg = e.getDisplayMessage();
            e.printStackTrace();
        }
        catch(RuntimeException e)
        {
            e.printStackTrace();
            throw e;
        }

		//Convert records to JSON
        JSONObject obj = new JSONObject();
		if(errorMsg != null)
		{
            obj.put("error", HTMLHelper.escapeReservedChars(errorMsg));
		}
		else if(message != null)
		{
            obj.put("message", HTMLHelper.escapeReservedChars(message));
		}			
		else
		{
            JSONArray array = new JSONArray();
            for(Iterator it=records.iterator(); it.hasNext(); )
            {
                JSONObject itemObj = (JSONObject)it.next();
                array.add(itemObj);
            }
            obj.put("items", array);
		}
        String workflowAssignments = "{}";
        workflowAssignments = obj.serialize();

        if(PmUiwidgetsLogHelper.isDebugEnabled()) PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, "workflowAssignments="+workflowAssignments);
        return workflowAssignments;
    }
    
    /** {"uniqueid":"200", "imgfile": "app_resolve_16.png", "title":"Approve Work Plan", "eventname":"completeAssignment"} */
    private JSONObject createJsonRecord(MboRemote wfassign, boolean ownedByMe, boolean isGroup, String viewTarget) throws RemoteException, MXException
    {
    	String desc = wfassign.getString("DESCRIPTION");
    	// With bidirectional text support on, the description gets bidi attributes for the user's
    	// language before it is escaped; otherwise it is used as stored.
    	desc = !BidiUtils.isBidiEnabled() ? desc
                : BidiUtils.applyBidiAttributes(wfassign.getName(), "DESCRIPTION", desc, getWebClientSession()
                        .getUserInfo().getLangCode());
		
    	
    	String imgfile;
    	String imgalt;
    	// Four icon cases: owned and grouped, owned alone, a group of others, or a single other
    	// user; each alt text is a localized pmgui message.
    	if (ownedByMe)
    	{
    		if (isGroup)
			{
				imgfile = "pmgui_assignedToGroupIncludingMe.png";
           		imgalt = MXServer.getMXServer().getMaxMessageCache().getMessage("pmgui", "WFAssignedToGroupIncludingMe", getWebClientSession().getUserInfo()).getMessage();
    		}
			else
			{
				imgfile = "pmgui_assignedToMe.png";
				imgalt = MXServer.getMXServer().getMaxMessageCache().getMessage("pmgui", "WFAssignedToMe", getWebClientSession().getUserInfo()).getMessage();
			}
    	}
		else if (isGroup)
		{
			imgfile = "pmgui_assignedToGroupNotIncludingMe.png";
			imgalt = MXServer.getMXServer().getMaxMessageCache().getMessage("pmgui", "WFAssignedToGroupNotIncludingMe", getWebClientSession().getUserInfo()).getMessage();
		}
		else
		{
			imgfile = "pmgui_assignedToOtherUser.png";
			imgalt = MXServer.getMXServer().getMaxMessageCache().getMessage("pmgui", "WFAssignedToOtherUser", getWebClientSession().getUserInfo()).getMessage();
		}
    	
        JSONObject obj = new JSONObject();
        obj.put("uniqueid", wfassign.getUniqueIDValue());
        obj.put("title", HTMLHelper.escapeReservedChars(desc));
        // Owned items complete the assignment when clicked. Other items show group members only
        // when viewdatasrc names a target, and with no target they carry no eventname at all.
        if (ownedByMe)
        {
        	obj.put("eventname", "completeAssignment");
        }
        else if (viewTarget != null && viewTarget.length() > 0)
        {
        	obj.put("targetname", viewTarget);
  			obj.put("eventname", "showGroupMembers");
        }
        obj.put("imgfile", imgfile);
        obj.put("imgalt", HTMLHelper.escapeReservedChars(imgalt));
        return obj;
    }
    
    /**
     * This method will send the user to the next step in the workflow
     */
    @SuppressWarnings("deprecation")
    private void getWorkflowDirections(WorkflowDirector director) throws MXException
    {
        // Reports the director's warnings first, then turns its outcome into queued events, and on
        // every path finishes by asking the current page to refresh its toolbar.
        this.getWebClientSession().addMXWarnings(director.getWorkflowWarnings());
            
        AppInstance app = this.getWebClientSession().getCurrentApp();
            
        String newApp = director.getNextApp();
        long showRecordId = director.getNextUniqueId();
            
        // Only switch to new app if different from current
        if(newApp != null && newApp.equalsIgnoreCase(app.getId())==false || showRecordId != -1)
        {
	        // The next action comes first; failing that, a launch process gives "launchwf", and
	        // failing both, a next tab gives "changetab" with that tab as its value, so the action
	        // may stay null.
	        String action = director.getNextAction();
        	if (action == null && director.getLaunchProcess() != null)
	            action = "launchwf";
                    
	        String actionvalue = null;
	        if (action == null && director.getNextTab() != null)
	        {
	            action = "changetab";
	            actionvalue = director.getNextTab();
	        }
                    
	    	WebClientEvent wfEvent = new WebClientEvent("changeapp", app.getId(), newApp, null, action, actionvalue, showRecordId, this.getWebClientSession());
			wfEvent.setSourceControl(app);
	        director.clearInteraction();
	        this.getWebClientSession().queueEvent(wfEvent);
	    }
	    else
	    {
	        if (director.getNextAction() != null)
	        {
	            // Notify app to refresh db
	            app.getAppBean().structureChangedEvent(app.getAppBean());
                        
	            WebClientEvent wfEvent = new WebClientEvent (director.getNextAction(), app.getId(), null, this.getWebClientSession());
	            wfEvent.setSourceControl(app);
                        
                        // check if we need to switch to different tab as well
                        if (director.getNextTab() != null)
                        {
                            // The tab change is queued ahead of the action event; this branch
                            // lowercases the tab name, but the tab-only branch below does not.
                            String nextTab = director.getNextTab().toLowerCase(); 
                            WebClientEvent wfEvent2 = new WebClientEvent("changetab", this.getWebClientSession().getCurrentAppId(), nextTab, this.getWebClientSession());
                            wfEvent2.setSourceControl(app);
                            this.getWebClientSession().queueEvent(wfEvent2);
                        }
                        
	            director.clearInteraction();
                        this.getWebClientSession().queueEvent(wfEvent);
	        }
                else if (director.getNextTab() != null)
                {
                    String nextTab = director.getNextTab();
                    WebClientEvent wfEvent = new WebClientEvent ("changetab", this.getWebClientSession().getCurrentAppId(), nextTab, this.getWebClientSession());
                    wfEvent.setSourceControl(app);
                    director.clearInteraction();
                    this.getWebClientSession().queueEvent(wfEvent);
                }
	        else
	        {
                    // With no app change, action or tab to follow, a showwfinfo event is queued
                    // for the current app.
                    this.getWebClientSession().queueEvent(new WebClientEvent("showwfinfo", this.getWebClientSession().getCurrentAppId(), null, this.getWebClientSession()));
	        }
	    }
        

        WebClientRuntime.sendEvent(getWebClientSession(), app.getCurrentPageId(), "refreshtoolbar", null);
    }
    

}
