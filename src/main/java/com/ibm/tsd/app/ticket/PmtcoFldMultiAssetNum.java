/*
 * Runs the base multi-asset field action, then refreshes the service notices list of the owning
 * ticket through PmtcoFldTkBBoardMsg when the value was modified. It works on the owner of the row
 * that holds the field and does nothing when that owner is missing or is not a ticket.
 */
package com.ibm.tsd.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.app.workorder.FldMultiAssetNum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmtcoFldMultiAssetNum extends FldMultiAssetNum
{
	static final String COPYRIGHT = "Acme Confidential OCO Source Material\n"
		+ "5725-E24"
		+ " (C) COPYRIGHT Acme Widgets Inc. 2007, 2012"
		+ "\nThe source code for this program is not published or otherwise divested\n"
		+ "of its trade secrets, irrespective of what has been deposited with the\n"
		+ "U.S. Copyright Office.";
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class CLASS = PmtcoFldMultiAssetNum.class;

    public PmtcoFldMultiAssetNum( MboValue mbo )
        throws MXException
    {
        super( mbo );
    }

    public void action()
    throws MXException, RemoteException {
    	final String METHOD = "action";
		comLogger.debugEntry(CLASS, METHOD);
      // Runs before the refresh, so the refresh sees the row as the base action left it.
      super.action();
      MboRemote ownerMbo = getMboValue().getMbo().getOwner();
      // All three conditions must hold; an unchanged value skips the refresh.
      if (ownerMbo != null && getMboValue().isModified() && ownerMbo instanceof TicketRemote){
    	  //Refresh the service notices list of the owning ticket
    	  PmtcoFldTkBBoardMsg.refreshServiceNoticesList(getMboValue(), ownerMbo, true);
      }
      comLogger.debugExit(CLASS, METHOD);
    }
}
