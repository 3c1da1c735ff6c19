/*
 * Workflow action that recalculates the impacted CIs of the change it runs on; any mbo that is not
 * a PmChgWOChangeRemote is left alone, with only the entry and exit logged.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * 
 * Action to auto detect impacts for a change. 
 *
 */
public class PmChgAutoDetectImpactsForChangeAction implements ActionCustomClass, MboConstants
{
	private static final Class	CLASS	= PmChgAutoDetectImpactsForChangeAction.class;

	/**
	 * Constructor for the Class.
	 */
	public PmChgAutoDetectImpactsForChangeAction()
	{
		super();
	}

	/*
	 * (non-Javadoc)
	 * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
	 */
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException
	{
		String methodName = "applyCustomAction";
        PmChgLogHelper.debugEntry(CLASS, methodName, "Entering applyCustomAction.");
        // The action runs on the change itself, not on a task, so no parent lookup is needed and
        // the instanceof check alone guards the cast.
        if (mbo instanceof PmChgWOChangeRemote)
        {        	
        	PmChgWOChangeRemote change = (PmChgWOChangeRemote)mbo;
        	change.calculateImpactedCIs();
        }
        PmChgLogHelper.debugExit(CLASS, methodName, "Exiting applyCustomAction.");
	}

}
