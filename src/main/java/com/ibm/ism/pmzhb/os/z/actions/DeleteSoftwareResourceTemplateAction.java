/*
 * Compensates a copied software resource template for a landscape work order. When the work
 * order's finished-task records include CopySoftwareResourceTemplate, the template whose DCM id is
 * stored in the tgtSRTDCMObjectId parameter is deleted through a TpmInvocation DCM delete, and the
 * task marker is then removed. Backendless mode (server property pmzhb.backendless.mode equal to Y
 * in any case) skips the backend delete but still removes the marker. The outcome is written to
 * the work order's input container as WorkflowState: success, or failed when a failure was caught
 * while the marker was present.
 */
package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.TNFinishedTasksHelper;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.os.common.OSConstants;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class DeleteSoftwareResourceTemplateAction implements ActionCustomClass, MboConstants
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of ExampleCo\n" + "5724-W78\n"
			+ "(C) Copyright ExampleCo 2010\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with ExampleCo.";

	private static final Class		 CLASS = DeleteSoftwareResourceTemplateAction.class;
	private static final String                 LOGGER = "maximo.application.pmzhb";

	/* (non-Javadoc)
	 * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
	 */
	public void applyCustomAction(MboRemote mbo, Object[] param) throws MXException, RemoteException
	{
		final String METHOD_NAME = "applyCustomAction(MboRemote,Object[])";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME,"");

		LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote)mbo;
		OSConstants.WorkflowState state = OSConstants.WorkflowState.success;
		// Starts true, so a failure inside checkTNFinishedTask itself, thrown before the flag is
		// assigned, still counts as a failure of this action.
		boolean hasCopiedSRT = true;	// only execute compensation code if action performed something
		
		try {
			String backendlessMode = MXServer.getMXServer().getProperty( "pmzhb.backendless.mode" );
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "backendlessMode = " + backendlessMode);
		
			hasCopiedSRT =  TNFinishedTasksHelper.checkTNFinishedTask(lwo, TNFinishedTasksHelper.Task.CopySoftwareResourceTemplate);
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "hasCopiedSRT = " + hasCopiedSRT);
			
			// An unset or empty property counts as normal mode, and only Y, compared ignoring
			// case, turns the backend call off. For example, y skips the delete, while N or an
			// empty value deletes on the backend.
			if ( hasCopiedSRT && (StringUtil.isEmpty( backendlessMode ) || !backendlessMode.equalsIgnoreCase("Y") ))
			{
				// The id is read before the backend is contacted. If reading it throws, the
				// template and the task marker are left in place and the outer handlers take over.
				String copiedSoftwareResourceTemplateId = LWOHelper.loadAndCheckParameter( lwo, "tgtSRTDCMObjectId" );

				// try to delete it on backend
				try
				{
					TpmInvocation invocation = com.ibm.ism.pmzhb.tpm.TpmInvocationFactory.getTpmInvocation();
					
					Map<String, String> variablesMap = new HashMap<String,String>(1);
					variablesMap.put("id", copiedSoftwareResourceTemplateId);

					// The id is bound as the $id variable of the path expression instead of being
					// built into the path string.
					invocation.invokeDcmDelete("/SoftwareResourceTemplate[@id=$id]", variablesMap);		
						
				}
				catch( Exception exception )
				{
					// Any failure becomes a PmZhbOSZSystemException, with a generic
					// backend-failure message wrapping the cause unless it already is one. It is
					// written as a TPM log entry and rethrown, and the outer handler then marks
					// the state failed without logging it again.
					PmZhbOSZSystemException pmZhbFinalException = null;
					if( exception instanceof PmZhbOSZSystemException )
						pmZhbFinalException = (PmZhbOSZSystemException) exception;
					else
						pmZhbFinalException = new PmZhbOSZSystemException("CTJZH7797E_TPM_BACKEND_FAILURE", exception );
					if ( hasCopiedSRT )
					{
						LWOHelper.addLogEntry( lwo, pmZhbFinalException.getErrorGroup(), pmZhbFinalException.getErrorKey(),
								pmZhbFinalException.getParameters(), "TPM" );
						throw pmZhbFinalException;
					}
					else
						pmZhbFinalException.printStackTrace(System.err);
				}
				
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Successfully deleted software resource template with id " +
						copiedSoftwareResourceTemplateId);
			}
			// Reached only after a successful delete or in backendless mode; a rethrown backend
			// failure skips this line, so the marker stays recorded.
			if (hasCopiedSRT)
				TNFinishedTasksHelper.removeTNFinishedTask(lwo, TNFinishedTasksHelper.Task.CopySoftwareResourceTemplate);
			
		}
		catch( PmZhbOSZSystemException e ) {
			// log entry already created in respective method - just set state to failure
			if ( hasCopiedSRT )
				state = OSConstants.WorkflowState.failed;
		}
		catch (Throwable e)
		{
			// Failures not already logged, such as runtime errors, are printed and get a generic
			// unexpected-exception entry naming this class and method, but only while the marker
			// flag is true.
			e.printStackTrace(System.err);

			if ( hasCopiedSRT )
			{
				// any other exception -> create labeled log entry and set state to failed
				LWOHelper.addLogEntry( lwo, "ctjzh", "CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[] { CLASS, METHOD_NAME, e.toString() },
						"LSWO");
				state = OSConstants.WorkflowState.failed;
			}
		}

		// Written after both handlers, so every path leaves a WorkflowState value of success or
		// failed.
		lwo.getInputContainer().setValue("WorkflowState", state.toString()); //$NON-NLS-1$
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

}
