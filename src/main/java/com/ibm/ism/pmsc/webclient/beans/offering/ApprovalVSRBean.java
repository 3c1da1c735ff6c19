/*
 * Starts approval workflows for a service request from a web page. ROUTEAPPRWF asks
 * findOutApprovalSRWF for the process that fits the request's status. It acts only when that
 * process is active and an active instance of it exists on the request: it then finds the current
 * user's active assignment, puts its id on the session's workflow director and calls launchwf.
 * findOutApprovalSRWF reads the process name from the offering reached through MGRAPPRWF and falls
 * back to system variables when that name is blank. setupBean completes the inherited setup,
 * fetches the last result record and sets the "insert" start tab, and OFDIALOG hands the current
 * record to PmScOfferingDialogHelper.
 */
package com.ibm.ism.pmsc.webclient.beans.offering;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.offering.OfferingExt;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Stack;

import psdi.app.ticket.SR;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.servicedesk.SearchBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;
import psdi.workflow.WFInstanceRemote;
import psdi.workflow.WorkFlowServiceRemote;

public class ApprovalVSRBean extends SearchBean {
    
    /**
     * The class and logger are shared by all instances, and each log call passes CLASSNAME with
     * the method's name.
     */
    private static final Class CLASSNAME = ApprovalVSRBean.class; 
    private static final ScLogger myLog = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

    public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n" + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";

	/**
	 * ROUTEAPPRWF compares this application id, ignoring case, with each app on the session's
	 * stack.
	 */
	public static final String SELF_SERVICE_CENTER_APP_NAME = "SRMSSCTR";

	
    public int OFDIALOG() throws RemoteException, MXException {
		String METHOD = "OFDIALOG";
		myLog.debugEntry(CLASSNAME, METHOD);
		myLog.debugExit(CLASSNAME, METHOD);
        // Returns whatever the helper returns for this session and the current record, after
        // logging both entry and exit.
        return PmScOfferingDialogHelper.showOfferingDialog(clientSession,getMbo()); 
    }

    
    /** 
     * This is the main method for starting workflow processes for approving an SR. 
     */
    public int ROUTEAPPRWF() throws MXException, RemoteException
    {
    	String METHOD = "ROUTEAPPRWF";
		myLog.debugEntry(CLASSNAME, METHOD);

        // The current record must be an SR, or this cast throws ClassCastException.
        SR sr = (SR) getMbo(); 
        String lwfName = null;
       
		lwfName = findOutApprovalSRWF(sr);        

        // Null covers a request with no linked offering and statuses other than NEW or APPLM, and
        // empty covers a blank process name whose fallback variable is also blank.
        if(lwfName==null || lwfName.equals(""))
        {
			myLog.debugNote(CLASSNAME, METHOD, "Workflow name is null. No workflow will be initiated.");
			myLog.debugExit(CLASSNAME, METHOD);
            return EVENT_HANDLED;
        }

		myLog.debugNote(CLASSNAME, METHOD, "Reading workflows availables ...");

        WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");
        
		myLog.debugNote(CLASSNAME, METHOD, "Is the workflow active?");
        // The named process must be active for this object and user before any instance is looked
        // for.
        if (wfs.isActiveProcess(lwfName, sr.getName(), sr.getUserInfo()))
        {
        	WFInstanceRemote wfInstance = null;

	        int i = 0;
        	myLog.debugNote(CLASSNAME, METHOD, "Yes, the workflow is active");
			// Walks the request's active instances by index until getMbo returns null, calling
			// getActiveInstances again at each step. If no PROCESSNAME equals lwfName, the loop
			// ends with wfInstance null.
			for(; (wfInstance= (WFInstanceRemote) wfs.getActiveInstances(sr).getMbo(i)) != null; i++) 
			{ 
				if(wfInstance.getString("PROCESSNAME").equals(lwfName))
				{
					myLog.debugNote(CLASSNAME, METHOD, "The workflow " + lwfName + " will be initiate.");
					break;
				}
			}

			// Non-null only when the loop broke on a matching instance, so an active process with
			// no instance on this request launches nothing.
			if (wfInstance != null)
			{
				myLog.debugNote(CLASSNAME, METHOD, "Assigning the workflow ID ...");
				MboRemote workflowAssign = null;
				String strAssignID = "";
				String ownerID = "";

				int p=0;
				try
				{
					// Looks for the active assignment whose ASSIGNCODE is the current user's
					// person ID. If none matches, strAssignID stays empty and the parse below
					// throws ParseException, which the user gets as no active assignment.
					for(; (workflowAssign= wfInstance.getMboSet("ACTIVEASSIGNMENTS").getMbo(p)) != null; p++) 
					{
						if(workflowAssign.getString("ASSIGNCODE").equals(sr.getUserInfo().getPersonId()))
						{
							strAssignID = workflowAssign.getString("ASSIGNID");
							ownerID = workflowAssign.getString("OWNERID");
							myLog.debugNote(CLASSNAME, METHOD, " ASSIGNID is " + strAssignID + " and OWNERID is " + ownerID);
							break;
						}
					}
					
					// The id is parsed with the user's locale, so grouping is accepted: under an
					// English locale "1,234" becomes 1234 and then "1234".
					long lstrAssignID = (NumberFormat.getIntegerInstance(clientSession.getUserInfo().getLocale()).parse(strAssignID)).longValue();
					strAssignID = String.valueOf(lstrAssignID);
					
					// OWNERID goes through the same parse, so a blank OWNERID on the matched
					// assignment also ends in the NoActiveAssign error.
					long lownerID = (NumberFormat.getIntegerInstance((clientSession.getUserInfo().getLocale())).parse(ownerID)).longValue();
					ownerID = String.valueOf(lownerID);

                    // The digits-only string is parsed once more with the default number format
                    // and turned into an int, for example "1234" to 1234.
                    int assignID = Integer.parseInt((NumberFormat.getNumberInstance().parse(strAssignID)).toString());

                    // The assignment id must be on the director before launchwf is called below.
                    clientSession.getWorkflowDirector().setAssignID(assignID); 
                   
					myLog.debugNote(CLASSNAME, METHOD, "Done.");
					myLog.debugNote(CLASSNAME, METHOD, "Instantiating workflow ...");
                    
                    boolean sscenter_app = false;
                    Stack<AppInstance> appstack = clientSession.getAppStack();
                    for (int i1 = 0; i1 < appstack.size(); i1++)
                    {
                    	AppInstance app = appstack.get(i1);
						if (app.getId().equalsIgnoreCase(SELF_SERVICE_CENTER_APP_NAME))
						{
	                        sscenter_app = true;
							break;
						}

                    }
                    
                    launchwf();

					myLog.debugNote(CLASSNAME, METHOD, "Done.");
                    
				} 
				catch (ParseException e)
				{
					myLog.debugNote(CLASSNAME, METHOD, "The following exception was thrown " + e.getMessage());
					throw new MXApplicationException("workflow", "NoActiveAssign");
				}	
			}
        }
        else
        {
        	myLog.debugNote(CLASSNAME, METHOD, "Workflow is inactive. No workflow will be initiated.");
        }
		
		myLog.debugExit(CLASSNAME, METHOD);
        // Returns 1 in every path after the workflow lookup, whether or not a workflow was
        // launched; a user without an active assignment of the instance gets an error instead.
        return 1;
    }  
    
    
	public void setupBean(WebClientSession wcs) 
	{
		String METHOD = "setupBean";
		myLog.debugEntry(CLASSNAME, METHOD);

		myLog.debugNote(CLASSNAME, METHOD, "Calling super.setup method ...");
		// The inherited setup runs before resultsBean and app are used below.
		super.setupBean(wcs);
		myLog.debugNote(CLASSNAME, METHOD, "Done.");
        
		try 
		{
			myLog.debugNote(CLASSNAME, METHOD, "Reading the mboSet available ...");
			MboSetRemote mboSetRemote = resultsBean.getMboSet();
			myLog.debugNote(CLASSNAME, METHOD, "Reading the mboSet available ...");
			// With an empty set, count()-1 would be -1, so the fetch is skipped; otherwise the
			// last record is fetched and the result discarded.
			if (mboSetRemote.count()>0)
			{
				mboSetRemote.getMbo(mboSetRemote.count()-1);
			}
			// The start tab is put on the current page before initializeApp runs.
			app.getCurrentPage().put("starttab", "insert");
			super.initializeApp();
		} 
		catch (MXException e)
		{
			// Errors are only logged, so steps after the failing one are skipped and nothing
			// reaches the caller.
			myLog.debugNote(CLASSNAME, METHOD, "The following error happened " + e.getMessage());
		}
		catch (RemoteException e)
		{
			myLog.debugNote(CLASSNAME, METHOD, "The following error happened " + e.getMessage());
		}
	}    


	private String findOutApprovalSRWF(MboRemote sr) throws MXException, RemoteException
    {
    	String METHOD = "findOutApprovalSRWF";
		myLog.debugEntry(CLASSNAME, METHOD);

        // Get the approval workflow to be launched from the offering linked to the SR.
    	myLog.debugNote(CLASSNAME, METHOD, "Getting the approval workflow ...");
    	// Only the first record of the MGRAPPRWF relationship is used, cast to OfferingExt.
    	OfferingExt pmscOfferingExt = (OfferingExt)sr.getMboSet("MGRAPPRWF").getMbo(0);
		
		if (pmscOfferingExt == null) //this is probably the case there is no offering linked to the SR
		{
		  // Returns without logging the exit.
		  return null;
		}
		
    	String lwfName = null;
		// The stored status is translated through the SRSTATUS domain to its internal value, so a
		// synonym of NEW or APPLM is treated like the internal value.
		String srStatus =MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("SRSTATUS", sr.getString("STATUS"), sr);;
		myLog.debugNote(CLASSNAME, METHOD, "Internal SR Status is " + srStatus);
    	// NEW selects the offering's MGRAPPRPROCESS and APPLM its SRAPPRPROCESS, and any other
    	// status returns null.
    	if( srStatus.equals("NEW")  )
	  	{
    		lwfName = pmscOfferingExt.getString("MGRAPPRPROCESS");
			myLog.debugNote(CLASSNAME, METHOD, "Line Manager Approval workflow is " + lwfName);
    	}
    	else 
		{
			if(srStatus.equals("APPLM") )
        	{
        		lwfName = pmscOfferingExt.getString("SRAPPRPROCESS");
				myLog.debugNote(CLASSNAME, METHOD, "Fulfillment Manager Approval workflow is " + lwfName);
    		}
    		else			 
        	{
				// if the SR status is nor New or APPLM (Approved by Line Manager), nothing has to be done.
				myLog.debugNote(CLASSNAME, METHOD, "Status was not new or approved by line manager - returning");
        		return null;
    		}
    	}
        
        // this will be used if the WF name is null or empty (configuration error)
        if(lwfName==null || lwfName.equals(""))
        {
			// Only NEW or APPLM reach this point, since other statuses have already returned, so
			// one of the two branches runs.
			myLog.debugNote(CLASSNAME, METHOD, "Using the default approval workflow ...");
	        if(srStatus.equals("NEW"))
	        {
				// The default line-manager process comes from WFSRLINEAPPR, read at this SR's org
				// or site level, and the cast requires sr to be an Mbo.
				lwfName = ((Mbo) sr).getMboServer().getMaxVar().getString("WFSRLINEAPPR",sr.getOrgSiteForMaxvar("WFSRLINEAPPR"));
				myLog.debugNote(CLASSNAME, METHOD, " Default Line Manager Approval workflow is " + lwfName);
	        }
	        else 
			{
		        if(srStatus.equals("APPLM"))
		        {
					// For example, an APPLM request whose offering has a blank SRAPPRPROCESS gets
					// WFSRFULFILLAPPR's value; if that is blank too, ROUTEAPPRWF starts no
					// workflow.
					lwfName = ((Mbo) sr).getMboServer().getMaxVar().getString("WFSRFULFILLAPPR",sr.getOrgSiteForMaxvar("WFSRFULFILLAPPR"));
					myLog.debugNote(CLASSNAME, METHOD, " Default Fulfillment Manager Approval workflow is " + lwfName);
				 }
			}  
        }
        myLog.debugExit(CLASSNAME, METHOD);
		return lwfName;
    }	    
    
}
