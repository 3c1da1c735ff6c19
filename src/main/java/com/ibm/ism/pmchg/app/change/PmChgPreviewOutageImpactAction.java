/*
 * Serves as a custom action that, on a change record, refreshes the preview of impacted CIs and
 * then the preview of outage impact. Other records pass through unchanged.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PmChgPreviewOutageImpactAction implements ActionCustomClass,
MboConstants {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
			"5725-E24\n" + //$NON-NLS-1$
			"(C)Copyright Acme Software 2007, 2012.\n" + //$NON-NLS-1$
			"All Rights Reserved.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication \n" + //$NON-NLS-1$
			"or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

	private static final Class<PmChgPreviewOutageImpactAction> CLASS = PmChgPreviewOutageImpactAction.class;

	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		String methodName = "applyCustomAction"; //$NON-NLS-1$
		PmChgLogHelper.debugEntry(CLASS, methodName,
				"Entering applyCustomAction."); //$NON-NLS-1$
		// Any record that is not a PmChgWOChangeRemote is ignored without error.
		if (mbo instanceof PmChgWOChangeRemote){
			PmChgWOChangeRemote change = (PmChgWOChangeRemote)mbo;
			// The impacted-CI preview runs before the outage-impact preview, and both act on the
			// same change record.
			change.previewImpactedCIs();
			change.previewOutageImpact();
		}
		PmChgLogHelper.debugExit(CLASS, methodName,
				"Exiting applyCustomAction."); //$NON-NLS-1$
	}
}
