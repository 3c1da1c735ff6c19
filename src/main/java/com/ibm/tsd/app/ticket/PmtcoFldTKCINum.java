/*
 * Runs the base ticket CI field action, then refreshes the service notices list of the ticket that
 * holds the field, through PmtcoFldTkBBoardMsg, when the value was modified. It uses the field's
 * own record rather than an owner, and it does not check the record's type.
 */
package com.ibm.tsd.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTKCINum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmtcoFldTKCINum extends FldTKCINum
{
	static final String COPYRIGHT = "Acme Confidential OCO Source Material\n"
		+ "5725-E24"
		+ " (C) COPYRIGHT Acme Widgets Inc. 2007, 2012"
		+ "\nThe source code for this program is not published or otherwise divested\n"
		+ "of its trade secrets, irrespective of what has been deposited with the\n"
		+ "U.S. Copyright Office.";
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class CLASS = PmtcoFldTKCINum.class;

    public PmtcoFldTKCINum( MboValue mbo )
        throws MXException
    {
        super( mbo );
    }

    public void action()
    throws MXException, RemoteException {
    	final String METHOD = "action";
		comLogger.debugEntry(CLASS, METHOD);
      // The base action comes first; the refresh follows only for a non-null record with a
      // modified value.
      super.action();
      MboRemote ticketMbo = getMboValue().getMbo();
      if (ticketMbo != null && getMboValue().isModified()){
    	//Refresh the service notices list of the ticket
    	  PmtcoFldTkBBoardMsg.refreshServiceNoticesList(getMboValue(), ticketMbo, true);
      }
      comLogger.debugExit(CLASS, METHOD);
    }
}
