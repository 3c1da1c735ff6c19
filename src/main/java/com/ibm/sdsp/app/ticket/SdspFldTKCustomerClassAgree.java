/*
 * Ticket field class that runs the parent customer-class agreement action and then refreshes the
 * ticket's service notices list when the field was changed. The refresh warns only when the field
 * now holds a value; clearing the field refreshes without a warning.
 */
package com.ibm.sdsp.app.ticket;

import com.ibm.tsd.app.ticket.PmtcoFldTkBBoardMsg;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusp.app.pluspcust.PlusPFldCustomerClassAgree;
import psdi.util.MXException;

public class SdspFldTKCustomerClassAgree extends PlusPFldCustomerClassAgree {
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	

    private static final Class CLASS = SdspFldTKCustomerClassAgree.class;


    public SdspFldTKCustomerClassAgree(MboValue mbv) throws MXException {
        super(mbv);
    }

    /**
     * action
     *
     * @throws psdi.util.MXException
     * @throws java.rmi.RemoteException
     */
    public void action() throws MXException, RemoteException {
    	
    	final String METHOD = "action";
    	comLogger.debugEntry(CLASS , METHOD); 	
        // Parent processing runs first, so the refresh sees any values it set.
        super.action();
        
		MboRemote ticketMbo = this.getMboValue().getMbo();
		
		// Skips the refresh when there is no owning record or the value is unchanged.
		if (ticketMbo != null && this.getMboValue().isModified()) {
			// Becomes true only for a non-empty value; a cleared field refreshes silently.
			Boolean throwWarning = false;
			if (!this.getMboValue().isNull())
				throwWarning = true;
			
			PmtcoFldTkBBoardMsg.refreshServiceNoticesList(this.getMboValue(), ticketMbo, throwWarning);
		}
        
		comLogger.debugExit(CLASS , METHOD);
    }


}
