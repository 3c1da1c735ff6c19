package com.ibm.tsd.pmcom.app.asset.virtual;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmFldModDowntimeHistDowntime extends MboValueAdapter{
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);
	private static final Class CLASS = PmFldModDowntimeHistDowntime.class;
	/**
	 * Constructor.
	 * 
	 * @param mbv
	 *            <code>MboValue</code>
	 * @throws MXException
	 */
	public PmFldModDowntimeHistDowntime(MboValue mbv) throws MXException {
		super(mbv);
	}
	/**
	 * Validates that the downtime does not exceed the hours between start and end date.
	 */
	public void validate() throws MXException, RemoteException {
		// A null downtime is not checked, so clearing the field always passes.
		if(!getMboValue().isNull()){
			double timeDiff;
			//get downtime mbo value
			comLogger.debugNote(CLASS, "validate", "getMboValue() =" + getMboValue().getDouble());
			Date startDate = getMboValue("startdate").getDate();
			Date endDate = getMboValue("enddate").getDate();
			if(startDate == null || endDate == null)
				return;
			// Hours between the dates: a start at 08:00 and an end at 14:30 give 6.5, so a
			// downtime of 7 is rejected.
			timeDiff = ((double) endDate.getTime() - startDate.getTime()) / (1000.0 * 60.0 * 60.0);
			
			//compare downtime and endTime-startTime
			if(getMboValue().getDouble() > timeDiff)
				throw new TSDApplicationException(TSDCommonMessage.CTGRD00028E_downtimeTooLarge);
		}
		
	}
}
