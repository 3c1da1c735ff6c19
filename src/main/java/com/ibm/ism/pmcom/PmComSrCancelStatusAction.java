package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * PmComSrCancelStatusAction sets the resolution of the request to CANCEL and its status to RESOLVED.
 */
public class PmComSrCancelStatusAction implements ActionCustomClass, MboConstants {
	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class<PmComSrCancelStatusAction> CLASS = PmComSrCancelStatusAction.class;

	public PmComSrCancelStatusAction() {
		LogHelper.debugExit(CLASS, "PmComSrCancelStatusAction()", "");
	}

	/**
	 * This method is used to cancel the request.
	 *
	 * @param mbo
	 *            - pmcomsr object
	 * @param parameters
	 */
	public void applyCustomAction(MboRemote mbo, Object[] parameters) throws MXException, RemoteException {
	    LogHelper.debugEntry(CLASS, "applyCustomAction", "");

		// The action is only valid on ticket records; any other object fails this cast with a
		// ClassCastException.
		TicketRemote pmcomSR = (TicketRemote) mbo;
		// Statuses are compared as external values from the SRSTATUS domain, so renamed synonyms
		// still match.
		String closedStatus = ((Mbo)pmcomSR).getTranslator().toExternalDefaultValue("SRSTATUS", "CLOSED", pmcomSR);
		String resolvedStatus = ((Mbo)pmcomSR).getTranslator().toExternalDefaultValue("SRSTATUS", "RESOLVED", pmcomSR);
		String currentStatus = pmcomSR.getString("STATUS");
		String currentResolution = pmcomSR.getString("PMCOMRESOLUTION");
		String rejectResolution = ((Mbo)pmcomSR).getTranslator().toExternalDefaultValue("PMCOMRESOLUTION", "REJECT", pmcomSR);
		// A resolved request can still be cancelled if it was resolved by rejection
		if (!currentStatus.equalsIgnoreCase(closedStatus) && (!currentStatus.equalsIgnoreCase(resolvedStatus) || (currentResolution.equalsIgnoreCase(rejectResolution)))) {
            try {
                // The resolution is set before the status change, so the status change sees the
                // cancelled resolution.
                pmcomSR.setValue("PMCOMRESOLUTION", 
                                 ((Mbo)pmcomSR).getTranslator().toExternalDefaultValue("PMCOMRESOLUTION", "CANCEL", pmcomSR),
                                 11L);
        		pmcomSR.changeStatus(resolvedStatus, null, resolvedStatus, MboConstants.NOACCESSCHECK);

            } catch (MXException me) {
                // A refused status change is logged and passed on, so the caller sees the error.
                LogHelper.infoNote(CLASS, "applyCustomAction", me.getMessage());
                LogHelper.debugExit(CLASS, "applyCustomAction", "");
                throw me;
            }
		}	

    	LogHelper.debugExit(CLASS, "applyCustomAction", "");
	}
}
