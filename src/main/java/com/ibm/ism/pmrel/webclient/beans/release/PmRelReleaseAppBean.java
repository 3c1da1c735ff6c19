/*
 * A release application bean that adds three actions. PMRELCRFC saves the current record and
 * starts a workflow process on it; the process name comes from server config, defaulting to
 * PMRELCRWF. pmchgselectwoswimg opens its dialog unless the allowedToAddTgtPkgs property is N, and
 * shows cantaddtargets instead. PMRELPROG, on the list tab only, checks the PMRELPROG signature
 * option for each row considered and rejects a mix of sites. It checks the selected rows when the
 * table's selection flag is set, and every row otherwise.
 */
package com.ibm.ism.pmrel.webclient.beans.release;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.mbo.MboRemote;
import psdi.plusp.webclient.beans.pluspwo.PlusPReleaseAppBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkflowDirector;

public class PmRelReleaseAppBean extends PlusPReleaseAppBean {

	private static final Class CLASS = PmRelReleaseAppBean.class;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.\n\n";

	public int PMRELCRFC() throws MXException, RemoteException {

		final String methodName = "PMRELCRFC";
		Properties configData=MXServer.getMXServer().getConfig();
		// When the property is absent, the default name below is used; an empty value is kept as
		// it is.
		String workFlowName = configData.getProperty("PMRELCREATEPROCESSREQUESTWF");
		if(workFlowName==null){
			workFlowName="PMRELCRWF";
		}
		PmRelLogHelper.debugNote(CLASS, methodName,"workflo name is "+workFlowName);

		// Start the workflow on the current record.
		startWorkFlow(workFlowName);
		return 1;

	}
	
	
	protected void startWorkFlow(String workFlowName)
			throws MXException, RemoteException 
	{
		final WorkflowDirector director = clientSession.getWorkflowDirector();
		// Auto-initiation is suppressed only around SAVE, and the finally block re-enables it even
		// if SAVE throws, so the director is never left blocked.
		director.preventAutoInit();
		try {
			SAVE();
		} finally {
			director.allowAutoInit();
		}
		// The process name has to be set before startInput, which starts that process on the
		// current record for the current application.
		director.setProcessName(workFlowName);
		director.startInput(clientSession.getCurrentApp().getId(), getMbo(), DirectorInput.workflow);
		getWorkflowDirections(director);
	}

	
   public int pmchgselectwoswimg() throws MXException, RemoteException {
	   return handleAllowedToAddTgtPksFlag("pmchgselectwoswimg");
   }

	/**
	 * Only a flag value of N, in any case, blocks the dialog: "n" becomes "N" and shows the
	 * message, while null or any other value such as "Y" loads dialogid.
	 */
	private int handleAllowedToAddTgtPksFlag(String dialogid)
			throws MXException, RemoteException {

		final String methodName = "handleAllowedToAddTgtPksFlag";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");

		Properties configData = MXServer.getMXServer().getConfig();
		String allowedToAddTgtPkgsFlag = configData
				.getProperty("allowedToAddTgtPkgs");
		PmRelLogHelper.debugNote(CLASS, methodName,
				"checking allowedToAddTgtPkgsFlag is "
						+ allowedToAddTgtPkgsFlag);
		if (allowedToAddTgtPkgsFlag != null
				&& allowedToAddTgtPkgsFlag.toUpperCase().equals("N")) {
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"pmrelRel", "cantaddtargets", null);
		} else {
			clientSession.loadDialog(dialogid);
		}
		PmRelLogHelper.debugExit(CLASS, methodName, "");
		return 1;
	}   
 
   public int PMRELPROG() throws MXException, RemoteException {
       
       // Off the list tab nothing is checked and the event simply continues with return 2.
       if (app.onListTab())
       {
           app.getResultsBean().hasRecordsForAction();
           String siteid = null;
           //only check selected records (row-selected table state flag)
           if(app.getResultsBean().getTableStateFlags().isFlagSet(32768L))
    	   {	
        	   // only check those that are selected
               int i = 0;
        	   // Rows are read by index until getMbo returns null. siteid is taken from the first
        	   // selected row, and any later selected row with another site throws NoFromSameSite;
        	   // for sites A, A, B it throws at the third row.
        	   for (MboRemote wo = app.getResultsBean().getMbo(i); wo != null; wo = app.getResultsBean().getMbo(i))
        	   {
        		   // security check for each site and siteid the same across all seletions
        		   if(wo.isSelected()){
        			   if (siteid == null ) siteid = wo.getString("siteid");
        			   // In this branch siteid is captured before the access check, while the
        			   // branch below checks access first.
        			   wo.sigOptionAccessAuthorized("PMRELPROG"); 
        			   if (!wo.getString("siteid").equals(siteid))
        			   {
        				   throw new MXApplicationException("workorder","NoFromSameSite");                    
        			   } 
        		   }
        		   i++;
        	   }
    	   }
           else
           {	   
        	   // check all in this set
               int i = 0;
        	   for (MboRemote wo = app.getResultsBean().getMbo(i); wo != null; wo = app.getResultsBean().getMbo(i))
        	   {
        		   // security check for each site and siteid the same across all seletions
        		   wo.sigOptionAccessAuthorized("PMRELPROG"); 
        		   if (siteid == null ) siteid = wo.getString("siteid");
        		   // Every row, selected or not, must share the first row's site, so one differing
        		   // row stops the action.
        		   if (!wo.getString("siteid").equals(siteid))
        		   {
        			   throw new MXApplicationException("workorder","NoFromSameSite");                    
        		   } 
        		   i++;
        	   }
           }    
           
       } 
       // Reached only when every checked row passed both the access check and the site check.
       return 2;
   }
      
   
}
