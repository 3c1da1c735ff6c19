package com.ibm.ism.pmrdp.action.wca;

import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.os.common.OSConstants;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * <p>
 * This class provides common functionality for custom actions within CloudBurst domain.
 * </p>
 *
 */
public abstract class WcaCommonCustomAction implements ActionCustomClass,
		MboConstants, WcaCommonCustomActionImpl
{
// -----------------------------------------------------------------------------
// Constants
// -----------------------------------------------------------------------------

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
			+ "5724-W78\n" //$NON-NLS-1$
			+ "(C) Copyright Example Vendor 2010\n" //$NON-NLS-1$
			+ "All Rights Reserved\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	private final static Class CLASS = WcaCommonCustomAction.class;
	private final static String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$


// -----------------------------------------------------------------------------
// Constructors
// -----------------------------------------------------------------------------

	/**
	 * <p>
	 * A new instance is returned.
	 * </p>
	 */
	public WcaCommonCustomAction()
	{
		// default constructor
	}

// -----------------------------------------------------------------------------
// Methods
// -----------------------------------------------------------------------------

	/**
	 * <p>
	 * The workflow state of the landscape will be updated on execution success of the method invocation by setting it to
	 * {@link OSConstants.WorkflowState#success}. On exceptions during execution, the workflow state will be set to
	 * {@link OSConstants.WorkflowState#failed}.
	 * </p>
	 *
	 * @see WcaCommonCustomActionImpl#applyCustomActionImpl(LandscapeWorkorderMboRemote, Object[])
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException
	{
		//
		// Initialize local variables
		//
		LandscapeWorkorderMboRemote lwo = null;
		final String METHOD_NAME = "applyCustomAction"; //$NON-NLS-1$
		// The state is set to failed before anything runs. If mbo is not a landscape work order,
		// the state stays failed and the input container is never written.
		setWorkflowStateFailed();

		//
		// Log methods entry
		//
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME,
				"");

		if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote)
		{
			lwo = (LandscapeWorkorderMboRemote) mbo;
			InputContainer inputContainer = lwo.getInputContainer();

			// Now perform the operation
			try
			{
				// Any exception from the implementation is caught below. It is logged and shown as
				// an error code on the work order, but it never reaches the caller of
				// applyCustomAction.
				int result = applyCustomActionImpl(lwo, params);

				//
				// Log the result
				//
				LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME,
						"applyCustomActionImpl (rc=" + result + ")"); //$NON-NLS-1$ //$NON-NLS-2$

				// success in any case
				setWorkflowStateSuccess();
			}
			catch (MXException e)
			{
				setWorkflowStateFailed();
				// The argument tells the caught exception types apart: 99 for MXException, 98 for
				// RemoteException, 97 for anything else.
				lwo.addLogEntry("ctjzh", "CTJZH8476E", new String[]{" 99 "}, "LSWO"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				
				LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME,  "MXException: " + e.toString()); //$NON-NLS-1$
				e.printStackTrace();

			}
			catch (RemoteException e)
			{
				setWorkflowStateFailed();
				lwo.addLogEntry("ctjzh", "CTJZH8476E", new String[]{" 98 "}, "LSWO"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

				LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME,  "RemoteException: " + e.toString()); //$NON-NLS-1$
				e.printStackTrace();
				
			}
			catch (Throwable e)
			{
				setWorkflowStateFailed();
				lwo.addLogEntry("ctjzh", "CTJZH8476E", new String[]{" 97 "}, "LSWO"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

				LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME,  "Throwable: " + e.toString()); //$NON-NLS-1$
				e.printStackTrace();
				
			}
			finally
			{
				// set workflow state to maintain operations status
				inputContainer.setValue(
						"WorkflowState", state.toString()); //$NON-NLS-1$
			}

		}
		//
		// Log methods exit
		//
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

	}

	private void setWorkflowStateSuccess()
	{
		state = OSConstants.WorkflowState.success;
	}

	private void setWorkflowStateFailed()
	{
		state = OSConstants.WorkflowState.failed;
	}

	private boolean isWorkflowStateFailed()
	{
		return state == OSConstants.WorkflowState.failed;
	}

	/**
	 * Called only with a non-null landscape work order. Throw to mark the action failed; the
	 * returned int does not change the outcome.
	 */
	public abstract int applyCustomActionImpl(LandscapeWorkorderMboRemote lwo,
			Object[] params) throws MXException, RemoteException;

	/** keeps the workflow processing state */
	private OSConstants.WorkflowState state = OSConstants.WorkflowState.unknown;

}
