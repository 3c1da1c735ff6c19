/*
 * Renders the outage duration, held in hours, as a dd:hh:mm:ss string in outagedurationext. This
 * runs both when the value is loaded and whenever it changes, so the text stays in step with the
 * number. Negative durations are rejected with an application exception, and zero gives all-zero
 * text.
 */
package com.ibm.tsd.app.ticket;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmFldTkOutageDurExt extends MboValueAdapter {

	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class CLASS = PmFldTkOutageDurExt.class;
	
	public PmFldTkOutageDurExt(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}

	/**
	 * Formats after the inherited initialisation so the text exists as soon as the record is read.
	 */
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		formatdur();
	}	

	public void action() throws MXException, RemoteException {
		formatdur();

	}

	/**
	 * Formats the outage duration (in hours) as dd:hh:mm:ss into outagedurationext.
	 */
	public void formatdur() throws MXException, RemoteException {
		
		final String METHOD = "formatdur";
		comLogger.debugEntry(CLASS, "formatdur");

		String fdays="00";
		String fhours="00";
		String fmins="00";
		String fsec="00";
		String fsep=":";

		// Text written when the duration is exactly zero.
		String fdurZero = fdays +fsep + fhours + fsep + fmins + fsep + fsec;
		String fdur = fdays +fsep + fhours + fsep + fmins + fsep + fsec;

		MboValue mv = getMboValue();
		Double mvD = mv.getDouble();
		// A negative value throws before outagedurationext is written, so the previous text
		// remains.
		if(mvD<0){
			throw new TSDApplicationException(TSDCommonMessage.CTGRD0059I_outagedurationnegative);
		}else if(mvD>0){
			// Despite its name, totalHours holds seconds from here on. Example: 26.5 hours is
			// 95400 seconds, which becomes 1 day, 2 hours, 30 minutes and 0 seconds, so the text
			// is "01:02:30:00". Any fraction of a second left after the loops is dropped.
			Double totalHours = mvD*3600;
			Integer iSecs=0;
			Integer iMins=0;
			Integer iHours=0;
			Integer iDays=0;
			while(totalHours>=24*60*60){//how many whole days
				totalHours=totalHours-24*60*60;//substract that
				iDays++;
			}
			while(totalHours>=60*60){//how many whole hours left
				totalHours=totalHours-60*60;//substract that
				iHours++;
			}
			while(totalHours>=60){//how many minutes left
				totalHours=totalHours-60;//substract that
				iMins++;
			}
			while(totalHours>=1){//how many seconds left
				totalHours=totalHours-1;//substract that
				iSecs++;
			}
			// Pads to two digits only when the value is below ten, so 100 days or more prints
			// three digits.
			if(iDays<10){
				fdays = "0"+iDays.toString();
			}else{
				fdays = iDays.toString();
			}
			if(iHours<10){
				fhours = "0"+iHours.toString();
			}else{
				fhours = iHours.toString();
			}
			if(iMins<10){
				fmins = "0"+iMins.toString();
			}else{
				fmins = iMins.toString();
			}
			if(iSecs<10){
				fsec = "0"+iSecs.toString();
			}else{
				fsec = iSecs.toString();
			}

			fdur = fdays +fsep + fhours + fsep + fmins + fsep + fsec;
			getMboValue("outagedurationext").setValue(fdur, MboConstants.NOACCESSCHECK);
		} else {
			// Exactly zero hours writes "00:00:00:00".
			getMboValue("outagedurationext").setValue(fdurZero, MboConstants.NOACCESSCHECK);
		}
		
		comLogger.debugExit(CLASS, "formatdur");
	}

}
