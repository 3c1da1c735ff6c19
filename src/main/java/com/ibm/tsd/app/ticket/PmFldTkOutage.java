/*
 * Recalculates a ticket's outage duration in hours from its actual start and finish dates whenever
 * this field changes to a non-null value. If either date is missing, the duration is left as it
 * is.
 */
package com.ibm.tsd.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmFldTkOutage extends MboValueAdapter {

	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class CLASS = PmFldTkOutage.class;
	
	public PmFldTkOutage(MboValue mbv) throws MXException {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		//when outage is changed, calculate outage duration.
		// outageduration = (actualfinish - actualstart) in hours

		final String METHOD = "action";
		comLogger.debugEntry(CLASS, "action");
		
		super.action();
		TicketRemote ticketMbo = (TicketRemote) getMboValue().getMbo();
		// Clearing the field leaves OUTAGEDURATION untouched.
		if (!getMboValue().isNull()) {
			Date astart = ticketMbo.getDate("ACTUALSTART");
			Date afinish = ticketMbo.getDate("ACTUALFINISH");
			if (astart != null && afinish != null) {
				// Example: a start at 10:00 and a finish at 13:30 differ by 12600 seconds, which
				// gives 3.5 hours. A finish before the start yields a negative duration.
				double starttime = astart.getTime()/1000.0;
				double finishtime = afinish.getTime()/1000.0;
				double timeDiff2 = finishtime - starttime;
				double hours = timeDiff2/3600.0;
			ticketMbo.setValue("OUTAGEDURATION",hours,MboConstants.NOACCESSCHECK);
			}
		}
		
		comLogger.debugExit(CLASS, "action");
	}

}
