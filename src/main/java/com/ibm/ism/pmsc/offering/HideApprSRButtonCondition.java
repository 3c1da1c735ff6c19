package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.app.ticket.SR;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WFInstanceRemote;
import psdi.workflow.WorkFlowServiceRemote;

/**
 * This class is used as an expression on the take action button. It enables
 * the button only when an approval workflow of the SR is assigned to the
 * current user.
 */
public class HideApprSRButtonCondition implements CustomCondition {
	private static final Class CLASSNAME = HideApprSRButtonCondition.class; 							/** Class name for logging */
	private static final ScLogger myLog = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);	/** Logger */
	
	public static final String COPYRIGHT = "Example Systems Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Systems Inc. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	
	/**
	 * This method verifies the current status of the SR. Depending on the
	 * current status, it verifies if there's any workflow assigned to the
	 * current user. If no workflow is assigned, the take action button will
	 * be disabled.
	 * 
	 * @param The SR Mbo
	 * @param Param object (Not used). 
	 * @return True if a wf is assigned to the current user (enables action button), 
	 * otherwise false (disables action button). 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param)
			throws MXException, RemoteException 
			{
		
		/** This method's name */
		final String METHOD = "evaluateCondition";
		
		/** Log the method call */
		myLog.debugEntry(CLASSNAME, METHOD);
		
		myLog.debugNote(CLASSNAME, METHOD, "Reading the internal value for SR current status ...");
		
		// The mbo passed to this condition is an SR
		SR sr = (SR) mbo;
		
		// Nothing to evaluate while the SR has neither a status nor a ticket id
		if (sr.getString("STATUS").equals("") && sr.getString("TICKETID").equals("") ){
			// Returning false here keeps the button disabled for a new SR that has no status or
			// ticket id yet, so the status lookup below is never reached for it.
			return false;
		}
		
		// Only the first STATUSDESC row is read. Its MAXVALUE is the internal status, so
		// translated status labels still compare correctly.
		String maxValue = "";
		
		// Read the internal value of the SR status
		
			maxValue = sr.getMboSet("STATUSDESC").getMbo(0).getString("MAXVALUE");

		
		myLog.debugNote(CLASSNAME, METHOD, "Done.");
		
		// If the SR is not at APPLM or NEW, we hide the take action button.
		if ( !((maxValue.equals("NEW")) ||
			   (maxValue.equals("APPLM"))) ){
			
			myLog.debugNote(CLASSNAME, METHOD, "Disabling take action button ...");
						
			// Any status other than NEW or APPLM disables the button without looking up a
			// workflow.
			return false;
	
		} else{ 
			
			// We verify if there's a workflow assigned to the user
			myLog.debugNote(CLASSNAME, METHOD, "Enabling take action button ...");
			// For NEW or APPLM the result depends only on whether the current user holds an active
			// assignment.
			return isWfAssignToCurrentUser(sr);			
		}
	}
	
	public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException {

	
	return null;}
	
	

	/**
	 * This method verifies if the current user can perform an action over the SR's 
	 * Approval workflow. 
	 * @param The SR Mbo.
	 * @return true if the user can perform an action, otherwise false. 
	 * @throws MXException
	 * @throws RemoteException
	 */
	private boolean isWfAssignToCurrentUser(SR sr) throws MXException, RemoteException{	    
		    
		// The method name
		final String METHOD = "ROUTEAPPRWF";
		
		// Log the method entry
		myLog.debugEntry(CLASSNAME, METHOD);
		
		myLog.debugNote(CLASSNAME, METHOD, "Getting the approval workflow ...");
		
			// Get the approval workflow for this SR.
			OfferingExtRemote pmscOfferingExt = (OfferingExtRemote)sr.getMboSet("MGRAPPRWF").getMbo(0);
			
			
				String lwfName = null;
				String maxValue = "";
				
				
					// The status is read again here so that this method picks the process for the
					// same step that evaluateCondition checked.
					maxValue = sr.getMboSet("STATUSDESC").getMbo(0).getString("MAXVALUE");
					if (pmscOfferingExt != null && maxValue.equals("NEW")){
						lwfName = pmscOfferingExt.getString("MGRAPPRPROCESS");
						myLog.debugEntry(CLASSNAME, METHOD, "Line Manager Approval workflow is " + lwfName );
					}							
					else if (pmscOfferingExt != null && maxValue.equals("APPLM")){
						lwfName = pmscOfferingExt.getString("SRAPPRPROCESS");
						myLog.debugEntry(CLASSNAME, METHOD, "Fulfillment Manager Approval workflow is " + lwfName );
					}
				
				
				myLog.debugNote(CLASSNAME, METHOD, "Done.");

			// Check if there is no PROCESSname on the offering (Using the default)
			if ((lwfName == null) || (lwfName.equals(""))){
				
				// When the offering names no process for this status, the maxvar for the SR's org
				// or site supplies the default.
				myLog.debugNote(CLASSNAME, METHOD, "Using the default workflow ...");
				
				// default approval workflow from the maxvars
					if (maxValue.equals("NEW")){
						lwfName = (sr.getMboServer().getMaxVar().getString(
								"WFSRLINEAPPR", sr.getOrgSiteForMaxvar("WFSRLINEAPPR")));
						myLog.debugEntry(CLASSNAME, METHOD, "Default line manager workflow is " + lwfName );
					}							
					else if (maxValue.equals("APPLM")){
						lwfName = (sr.getMboServer().getMaxVar().getString(
								"WFSRFULFILLAPPR", sr.getOrgSiteForMaxvar("WFSRFULFILLAPPR")));
						myLog.debugEntry(CLASSNAME, METHOD, "Default fulfillment manager workflow is " + lwfName );
					}

			
			}

			// Process name can be null or blank at this time
			if (lwfName != null && !lwfName.equals("")) {
				myLog.debugNote(CLASSNAME, METHOD, "Reading workflows availables ...");

				WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) 
					MXServer.getMXServer().lookup("WORKFLOW");
						
					
				myLog.debugNote(CLASSNAME, METHOD, "Is the workflow active?");
							
				// Check if the workflow is active.
				if (wfs.isActiveProcess(lwfName, sr.getName(), sr.getUserInfo())) {
					myLog.debugNote(CLASSNAME, METHOD, "Yes.");
					WFInstanceRemote wfInstance = null;
					// getActiveInstances is called again on each pass, and the loop ends at the
					// first null row. After the loop, wfInstance holds either the matching
					// instance or null.
					for (int i = 0; (wfInstance = (WFInstanceRemote) wfs
							.getActiveInstances(sr).getMbo(i)) != null; i++) {
						if (wfInstance.getString("PROCESSNAME").equals(lwfName)) {
							
							myLog.debugNote(CLASSNAME, METHOD, "The workflow " + lwfName + " will be initiate.");
							
							break;
						}

					}
					// wfInstance is null here when no active instance ran the chosen process.
					if (wfInstance != null) {
						
						myLog.debugNote(CLASSNAME, METHOD, "Reading the User assign to workflow ...");
						
						MboRemote instance = null;
						for (int i = 0; (instance = wfInstance.getMboSet("ACTIVEASSIGNMENTS").getMbo(i)) != null; i++){
							// Only an active assignment whose ASSIGNCODE equals the current user's
							// person id enables the button.
							if (instance.getString("ASSIGNCODE").equals(sr.getUserInfo().getPersonId())){
								myLog.debugExit(CLASSNAME, METHOD, "Found instanced for " + instance.getString("ASSIGNCODE"));
								return true;
							}
							else{
								myLog.debugNote(CLASSNAME, METHOD, "Person ID Didn't match, trying next" );
							}
						}
						
					}
					
					return false;
					
				} else {
					myLog.debugNote(CLASSNAME, METHOD, "Workflow is inactive. No workflow will be initiated.");
					
					return false;
				}

			} // end check lwName
			else {
				myLog.debugNote(CLASSNAME, METHOD, "Workflow name is null. No workflow will be initiated.");
			}
			return false;
	}
}
