package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * 
 * Action to auto detect impacts of the parent change 
 *
 */
public class PmChgAutoDetectImpactsAction implements ActionCustomClass, MboConstants
{
	private static final Class	CLASS	= PmChgAutoDetectImpactsAction.class;

	/**
	 * Empty Constructor
	 */
	public PmChgAutoDetectImpactsAction()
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
        MboSetRemote parentWOs = mbo.getMboSet("pmchgparentwo");
        // With no parent work order parentWO is null and nothing is done.
        MboRemote parentWO = parentWOs.getMbo(0);
        if (parentWO != null)
            PmChgLogHelper.debugNote(CLASS, methodName, "getting the tasks for change "+parentWO.getString("wonum"));
        // Call the calculateImpactedCIs method on the change
        if (parentWO instanceof PmChgWOChangeRemote)
        {
        	PmChgWOChangeRemote change = (PmChgWOChangeRemote)parentWO;
        	// Nothing happens when the parent is not a change record.
        	change.calculateImpactedCIs();
        }
        PmChgLogHelper.debugExit(CLASS, methodName, "Exiting applyCustomAction.");
	}

}
