/*
 * Closes a request by first writing the external value of COMPLETE to PMCOMRESOLUTION and then
 * moving the request to the external CLOSED status. A request that is already closed is left
 * alone. So is one whose resolution is already CANCEL or REJECT: neither its resolution nor its
 * status changes. Errors from either update are logged and rethrown.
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
 * PmComSrCloseStatusAction checks that PMCOMRESOLUTION is not CANCEL / REJECT;
 * if so the resolution is set to COMPLETE and the status to CLOSED, otherwise the request is left unchanged.
 */
public class PmComSrCloseStatusAction implements ActionCustomClass, MboConstants{
	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class<PmComSrCloseStatusAction> CLASS = PmComSrCloseStatusAction.class;

	public PmComSrCloseStatusAction() {
		LogHelper.debugExit(CLASS, "PmComSrCloseStatusAction()", "");
	}

	/**
	 * This method is used to close the request.
	 *
	 * @param mbo
	 *            - pmcomsr object
	 * @param parameters
	 */
	public void applyCustomAction(MboRemote mbo, Object[] parameters) throws MXException, RemoteException {
	    LogHelper.debugEntry(CLASS, "applyCustomAction", "");

		TicketRemote pmcomSR = (TicketRemote) mbo;
		// The internal CLOSED value is mapped to the external SRSTATUS value before comparing.
		String status = ((Mbo)pmcomSR).getTranslator().toExternalDefaultValue("SRSTATUS", "CLOSED", pmcomSR);
		String currentStatus = pmcomSR.getString("STATUS");
		if (!currentStatus.equalsIgnoreCase(status)) {
            try {
                boolean setResolution = true;
                String currentResolution = pmcomSR.getString("PMCOMRESOLUTION");
                // A null or empty resolution counts as neither cancelled nor rejected, so it falls
                // through to COMPLETE and closing.
                if (currentResolution != null && currentResolution.length() > 0) {
                    String cancelResolution = ((Mbo)pmcomSR).getTranslator().toExternalDefaultValue("PMCOMRESOLUTION", "CANCEL", pmcomSR); 
                    String rejectResolution = ((Mbo)pmcomSR).getTranslator().toExternalDefaultValue("PMCOMRESOLUTION", "REJECT", pmcomSR);
                    // Example: a request at RESOLVED with resolution REJECT keeps both values,
                    // while one with resolution COMPLETE or with no resolution is closed.
                    if ((currentResolution.equalsIgnoreCase(cancelResolution)) || (currentResolution.equalsIgnoreCase(rejectResolution))) {
                        setResolution = false;
                    }
                }

                // The resolution write and the status change sit under the same flag, so a
                // cancelled or rejected request is never closed by this action.
                if (setResolution) {
                    pmcomSR.setValue("PMCOMRESOLUTION", 
                                     ((Mbo)pmcomSR).getTranslator().toExternalDefaultValue("PMCOMRESOLUTION", "COMPLETE", pmcomSR),
                                     11L);
                   	// The status string also serves as the memo, and NOACCESSCHECK skips the
                   	// user's status-change access check.
                   	pmcomSR.changeStatus(status, null, status, MboConstants.NOACCESSCHECK);
                }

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
