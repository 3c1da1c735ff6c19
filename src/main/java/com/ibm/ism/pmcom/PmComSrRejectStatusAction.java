/*
 * Rejects a request by writing the external REJECT value to PMCOMRESOLUTION and moving the request
 * to the external RESOLVED status. Requests that are already resolved or closed are left
 * untouched. Errors from either update are logged and rethrown to the caller.
 */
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
 * PmComSrRejectStatusAction sets the resolution of the request to REJECT and its status to RESOLVED.
 */
public class PmComSrRejectStatusAction implements ActionCustomClass, MboConstants {
	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class<PmComSrRejectStatusAction> CLASS = PmComSrRejectStatusAction.class;

	public PmComSrRejectStatusAction() {
		LogHelper.debugExit(CLASS, "PmComSrRejectStatusAction()", "");
	}

	/**
	 * This method is used to reject the request.
	 *
	 * @param mbo
	 *            - pmcomsr object
	 * @param parameters
	 */
	public void applyCustomAction(MboRemote mbo, Object[] parameters) throws MXException, RemoteException {
	    LogHelper.debugEntry(CLASS, "applyCustomAction", "");

		TicketRemote pmcomSR = (TicketRemote) mbo;
		// External values come from the record's translator, so sites with renamed synonyms still
		// match.
		String closedStatus = ((Mbo)pmcomSR).getTranslator().toExternalDefaultValue("SRSTATUS", "CLOSED", pmcomSR);
		String resolvedStatus = ((Mbo)pmcomSR).getTranslator().toExternalDefaultValue("SRSTATUS", "RESOLVED", pmcomSR);
		String currentStatus = pmcomSR.getString("STATUS");
		// Both checks ignore case. Example: a request at RESOLVED with resolution CANCEL stays as
		// it is, so it cannot later be marked rejected here.
		if (!currentStatus.equalsIgnoreCase(resolvedStatus) && (!currentStatus.equalsIgnoreCase(closedStatus))) {
            try {
                pmcomSR.setValue("PMCOMRESOLUTION", 
                                 ((Mbo)pmcomSR).getTranslator().toExternalDefaultValue("PMCOMRESOLUTION", "REJECT", pmcomSR),
                                 11L);
        		// RESOLVED is passed both as the new status and as the memo, and NOACCESSCHECK
        		// skips the user's access check for the change.
        		pmcomSR.changeStatus(resolvedStatus, null, resolvedStatus, MboConstants.NOACCESSCHECK);

            } catch (MXException me) {
                // A refused change is logged and passed on to the caller.
                LogHelper.infoNote(CLASS, "applyCustomAction", me.getMessage());
                LogHelper.debugExit(CLASS, "applyCustomAction", "");
                throw me;
            }
		}	

    	LogHelper.debugExit(CLASS, "applyCustomAction", "");
	}
}
