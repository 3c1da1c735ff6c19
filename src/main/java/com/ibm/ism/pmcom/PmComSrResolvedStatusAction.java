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
 * PmComSrResolvedStatusAction will set the status for the request to be resolved.
 */
public class PmComSrResolvedStatusAction implements ActionCustomClass, MboConstants {
	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class<PmComSrResolvedStatusAction> CLASS = PmComSrResolvedStatusAction.class;

	public PmComSrResolvedStatusAction() {
		LogHelper.debugExit(CLASS, "PmComSrResolvedStatusAction()", "");
	}

	/**
	 * This method is used to set the status to be resolved.
	 *
	 * @param mbo
	 *            - : pmcomsr object
	 * @param parameters
	 */
	public void applyCustomAction(MboRemote mbo, Object[] parameters) throws MXException, RemoteException {
	    LogHelper.debugEntry(CLASS, "applyCustomAction", "");

		TicketRemote pmcomSR = (TicketRemote) mbo;
		String status = ((Mbo)pmcomSR).getTranslator().toExternalDefaultValue("SRSTATUS", "RESOLVED", pmcomSR);
		String currentStatus = pmcomSR.getString("STATUS");

		// Change the status to be RESOLVED only if it isn't already in RESOLVED state
		if (!currentStatus.equalsIgnoreCase(status)) {
	    	// Unlike the other actions, this call has no NOACCESSCHECK, so the user's access to
	    	// the status change is checked here.
	    	pmcomSR.changeStatus(status, null, status);
       
		}

        // Save the resolution
        pmcomSR.setValue("PMCOMRESOLUTION", 
                         ((Mbo)pmcomSR).getTranslator().toExternalDefaultValue("PMCOMRESOLUTION", "COMPLETE", pmcomSR),
                         11L);
	    
    	LogHelper.debugExit(CLASS, "applyCustomAction", "");
	}
}
