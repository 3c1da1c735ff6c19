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
 * 	Accept PM service request custom action class.
 */
public class PmComSrAcceptStatusAction implements ActionCustomClass, MboConstants { 

	public PmComSrAcceptStatusAction(){ 
        LogHelper.debugExit( CLASS, "PmComSrAcceptStatusAction()", "" );
	}

	/**
	 * Executes the action "applyCustomAction".
	 * @param mbo The MboRemote object associated with the action.
	 * @param param Array used to hold optional parameters.
	 */
	public void applyCustomAction(MboRemote mbo, Object param[]) throws MXException, RemoteException {
		LogHelper.debugEntry( CLASS, "applyCustomAction", "");
		// The action record must be a ticket, and it is also cast to Mbo to reach the translator.
		TicketRemote pmcomSR = (TicketRemote) mbo;
		String status = ((Mbo)pmcomSR).getTranslator().toExternalDefaultValue( 
                "SRSTATUS", "INPROG", pmcomSR);
		String currentStatus = pmcomSR.getString("STATUS");
		// A request already in progress is left unchanged, so repeated accepts do nothing.
		if (!currentStatus.equalsIgnoreCase(status)){
			try {
			   // The resolution is set to ACCEPT before the status changes to INPROG.
			   pmcomSR.setValue("PMCOMRESOLUTION", 
					   ((Mbo)pmcomSR).getTranslator().toExternalDefaultValue( 
		                "PMCOMRESOLUTION", "ACCEPT", pmcomSR),
		                11L);
			   // The external INPROG value is passed both as the new status and as the memo.
			   pmcomSR.changeStatus(status, null, status, MboConstants.NOACCESSCHECK);
			} catch (MXException me) {
				// A rejected status change is logged and passed on to the caller.
				LogHelper.infoNote(CLASS, "applyCustomAction", me
						.getMessage());
				LogHelper.debugExit(CLASS, "applyCustomAction", "");
				throw me;
			}
		}
		LogHelper.debugExit(CLASS, "applyCustomAction", "");
	}
	
	public static final String IBM_COPYRIGHT = "\n\n"
	    + "Licensed Materials - Property of IBM\n" + "5725-E24\n"
	    + "(C)Copyright IBM Corporation 2007, 2012.\n" + "All Rights Reserved.\n"
	    + "US Government Users Restricted Rights - Use, duplication \n"
	    + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
	    + "\n\n";
	private static final Class<PmComSrAcceptStatusAction> CLASS = PmComSrAcceptStatusAction.class;
}
