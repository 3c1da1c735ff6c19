/*
 * Set of SLA record rows, each built as SLAHoldRecords, whose methods act on the set's owner
 * record through SLAHoldFinder. modifySLA first has the finder compute measurements for the owner.
 * It then calls applySLAHoldTime, which converts the owner's accumulated hold time to minutes and
 * passes a positive total to the finder. calculateSLAHoldStatusDateTime asks the finder for the
 * hold minutes between two dates.
 */
package com.ibm.tsd.app.sla;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.sla.PlusPSLARecordsSet;
import psdi.util.MXException;

public class SLAHoldRecordsSet extends PlusPSLARecordsSet implements SLAHoldRecordsSetRemote
{
	// Get the logger
	TsdLogHelper slaholdLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

    /**
	* Initialise some logging constants.
	*/
	private static final Class CLASS = SLAHoldRecordsSet.class;
	
	

	public SLAHoldRecordsSet(MboServerInterface p_ms) throws MXException, RemoteException
	{
		super(p_ms);
		slaholdLogger.infoNote(CLASS, "SLAHoldRecordsSet", "In SLAHoldRecordsSet ctor");
	}


	@Override
	protected Mbo getMboInstance(MboSet p_ms) throws MXException, RemoteException 
	{
		return new SLAHoldRecords(p_ms);
	}

	/**
	 * Apply SLA Hold Time to the modified date time fields
	 * 
	 */
	public void applySLAHoldTime() throws MXException, RemoteException
	{
		String METHOD = "applySLAHoldTime";
		slaholdLogger.debugEntry(CLASS, METHOD);
		MboRemote mbo;
		mbo = getOwner();

		double accHoldTimeInMinutes;
		// accumulatedholdtime is read as decimal hours. For example, 2.5 splits into 2 hours and a
		// 0.5 fraction rounded to 30 minutes, giving 150 minutes in all.
		double accHoldTime = mbo.getDouble("accumulatedholdtime");
		int hours = (int) accHoldTime;
		double minutes = accHoldTime - hours;
		minutes = Math.round(minutes * 60);

		accHoldTimeInMinutes = (hours * 60) + minutes;

		// Zero or negative totals skip the finder; for example, -0.5 hours becomes -30 minutes and
		// nothing is applied.
		if ( accHoldTimeInMinutes != 0 && accHoldTimeInMinutes > 0 )
		{
			SLAHoldFinder slaFinder = new SLAHoldFinder((Mbo) mbo);
			slaFinder.calculateMeasurements(accHoldTimeInMinutes);
		}
		slaholdLogger.debugExit(CLASS, METHOD);
	}

	public int calculateSLAHoldStatusDateTime(java.util.Date startDate, java.util.Date endDate) throws MXException, RemoteException
	{
		String METHOD = "calculateSLAHoldStatusDateTime";
		slaholdLogger.debugEntry(CLASS, METHOD);
		MboRemote mbo = getOwner();

		SLAHoldFinder slaFinder = new SLAHoldFinder((Mbo) mbo);
		slaFinder.calculateMeasurements(startDate, endDate);
		// The returned count comes from the finder after measuring between the two dates, not from
		// the owner's stored hold time.
		int accHoldTimeInMinutes = slaFinder.getAccumlatedSLAHoldDateTime();

		slaholdLogger.debugExit(CLASS, METHOD);
		return accHoldTimeInMinutes;
	}

	@Override
	public void modifySLA() throws MXException, RemoteException
	{
		MboRemote mbo;
		mbo = getOwner();

		SLAHoldFinder slaFinder = new SLAHoldFinder((Mbo) mbo);
		slaFinder.calculateMeasurements((Mbo) mbo);

		applySLAHoldTime();
	}

	
} // class
