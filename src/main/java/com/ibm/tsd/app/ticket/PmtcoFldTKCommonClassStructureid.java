/*
 * Runs the base classification field action for a ticket, then refreshes that ticket's service
 * notices list through PmtcoFldTkBBoardMsg when the value was modified, using the field's own
 * record.
 */
package com.ibm.tsd.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.FldCommonClassStructureid;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmtcoFldTKCommonClassStructureid extends FldCommonClassStructureid
{
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class CLASS = PmtcoFldTKCommonClassStructureid.class;

    public PmtcoFldTKCommonClassStructureid( MboValue mbo )
        throws MXException, RemoteException
    {
        super( mbo );
    }

    public void action()
    throws MXException, RemoteException {
    	final String METHOD = "action";
		comLogger.debugEntry(CLASS, METHOD);
      // The base action comes first; the refresh is skipped for a null record or an unchanged
      // value.
      super.action();
      Mbo ticketMbo = getMboValue().getMbo();
      if (ticketMbo != null && getMboValue().isModified()){
    	//Refresh the service notices list of the ticket
    	  PmtcoFldTkBBoardMsg.refreshServiceNoticesList(getMboValue(), ticketMbo, true);
      }
      comLogger.debugExit(CLASS, METHOD);
    }
}
