/*
 * Extends the asset record to keep a history of running and down states in its ASSETSTATUS
 * records, and keeps the asset's own isrunning, statusdate and total downtime in step with that
 * history. recordAssetStatusChange flips the state once per call. reportDowntime writes a down
 * state at a start date and a running state at an end date. Both methods read the latest
 * non-running status through lastAssetStatusForAssetnum, update the asset through
 * updateAssetOnStatChange and add history rows through insertAssetStatus, keying each row by the
 * owning work order, ticket or record class. Downtime hours come from the asset's calendar, or
 * from elapsed clock time when calnum is blank.
 */
package com.ibm.tsd.app.asset;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.asset.Asset;
import psdi.app.calendar.CalendarRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.util.BidiUtils;
import psdi.util.MXException;

public class PmAsset extends Asset implements PmAssetRemote {

	private static final long serialVersionUID = 1L;
	TsdLogHelper comLogger = TsdLogHelper
	.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	/**
	 * Set to true while reportDowntime runs and left true after it returns normally; it is cleared
	 * by recordAssetStatusChange or when reportDowntime fails. updateAssetStatus reads it to
	 * decide whether to move the earlier row's changedate, and isReportingDownTime exposes it.
	 */
	private boolean reportingDownTime = false;
	
	public PmAsset(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Calls super.recordAssetStatusChange when any of the owner MBO, change date or code is null,
	 * else it changes the asset status based on provided owner MBO
	 */
	@Override
	public void recordAssetStatusChange(MboRemote woMbo, Date changeDate,
			String code, boolean operational) throws MXException, RemoteException {
		// Only when all values are present is the status change handled here.
		if (woMbo != null && changeDate != null && code != null) {
			// Cleared first so that updateAssetStatus below only zeroes the earlier row's downtime
			// and leaves its changedate as it was.
			reportingDownTime = false;
			if (changeDate == null)
				throw new TSDApplicationException(
						TSDCommonMessage.CTGRD00017E_providechangedate);
			Date lastChangeDate = null;
			// Stays true when no prior non-running row exists; lastAssetStatusForAssetnum returns
			// a row only when its isrunning is false, so a non-null assetStatus always yields
			// false here.
			boolean isRunning = true;
			double downTime = 0;
			MboSetRemote assetStatusSet = null;
			
			MboRemote assetStatus = lastAssetStatusForAssetnum();
			
			comLogger.debugNote(PmAsset.class, "recordAssetStatusChange",
			"\n--- PmAsset.recordAssetStatus = assetStatus = " + assetStatus);
			if (assetStatus != null) {
				lastChangeDate = assetStatus.getDate("changedate");
				isRunning = assetStatus.getBoolean("isrunning");
				assetStatusSet = assetStatus.getThisMboSet();
			} else {
				assetStatusSet = getMboSet("ASSETSTATUS"); // Just going to get this anyways
			}
			// The state flips: a running asset goes down with zero downtime, and a down asset
			// comes back up; the second branch uses assetStatus, which by the rule above is
			// non-null there.
			if (isRunning) {
				isRunning = false;
			} else {
				// if non running, reset the downtime on the last status record
				updateAssetStatus(assetStatus, lastChangeDate);
				// calculate downtime so that it can be updated
				downTime = calculateDownTime(lastChangeDate, changeDate);
				isRunning = true;
			}
			// isrunning, statusdate, changedate, changeby, totaldowntime
			updateAssetOnStatChange(isRunning, changeDate, downTime);
			
			comLogger.debugNote(PmAsset.class, "recordAssetStatusChange",
			"\n---PASSED AFTER PmAsset.recordAssetStatus = downTime = " + downTime);
			// Owners other than work orders, assets and activities are keyed by their ticketid and
			// class attributes, or by recordkey and recordclass when the owner is based on
			// MULTIASSETLOCCI.
			if ( !woMbo.getName().equals("WORKORDER") && !woMbo.getName().equals("ASSET") && !woMbo.getName().equals("WOACTIVITY")) {
				// changing the asset status based on owner
				String wonum = "ticketid";
				String id="class";

				if(woMbo.isBasedOn("MULTIASSETLOCCI") ){
					wonum = "recordkey";
					id = "recordclass";					
				}

				comLogger.debugNote(PmAsset.class, "recordAssetStatusChange",
				"\n---PASSED AFTER PMAsset.recordAssetStatus = woMbo.getName() = " + woMbo.getName());
				insertAssetStatus(false, assetStatusSet, woMbo.getString(wonum), downTime,
						isRunning, changeDate, code, operational, woMbo.getString(id));

			}else {
				// Work orders and activities supply their wonum; an asset whose own owner is a
				// ticket uses that ticket's ticketid instead, and an ASSET caller with no ticket
				// owner leaves the key empty.
				String wonum = "";
				if (woMbo.getName().equals("WORKORDER") || woMbo.getName().equals("WOACTIVITY"))
					wonum = woMbo.getString("wonum");
				if (getOwner() != null && getOwner().isBasedOn("TICKET")) {
						wonum = getOwner().getString("ticketid");
				}
				insertAssetStatus(false, assetStatusSet, wonum, downTime,
						isRunning, changeDate, code, operational, woMbo.getName());
			}
		} else {
			// If any of the three inputs is missing, the call goes to the base asset logic
			// unchanged.
			super.recordAssetStatusChange(woMbo, changeDate, code, operational);
		}
	}
	
    /**
     * Records a closed downtime interval: a down row at startDate, then a running row at endDate
     * carrying hoursDown, which is also added to the asset's total. Any null argument or an
     * hoursDown of exactly zero falls back to the base implementation.
     */
    @Override
    public void reportDowntime(MboRemote mbo, Date startDate, Date endDate, double hoursDown, String code, boolean operational)  throws MXException, RemoteException
    {
        try{        	
        	if(mbo == null || startDate == null || endDate == null || hoursDown == 0 || code == null )
        	{
        		super.reportDowntime(mbo,startDate,endDate,hoursDown,code,operational);
        	}
        	else
        	{
        		reportingDownTime = true;
        		boolean isRunning = true;
       			MboSetRemote assetStatusSet = null;
                MboRemote assetStatus = lastAssetStatusForAssetnum();		/* Getting the Asset status*/
                if(assetStatus != null)
                {
                	isRunning = assetStatus.getBoolean("isrunning");
                    assetStatusSet = assetStatus.getThisMboSet();
                }
                else
                	assetStatusSet = getMboSet("ASSETSTATUS");
                
                // Only a running asset needs the opening down row; !isRunning writes false, and
                // that row carries zero downtime.
                if(isRunning)

                {
                    if ( mbo.getName().equals("WORKORDER") || mbo.getName().equals("ASSET") || mbo.getName().equals("WOACTIVITY")) {
        				String wonum = "";
                        if (mbo.getName().equals("WORKORDER") || mbo.getName().equals("WOACTIVITY")) {
                            wonum = mbo.getString("wonum");
                        }
                        if (getOwner() != null && getOwner().isBasedOn("TICKET")) {
        						wonum = getOwner().getString("ticketid");
        				}
                        insertAssetStatus(true, assetStatusSet, wonum, 0, !isRunning, startDate, code, operational, mbo.getName());
        			}else { // changing the asset status based on owner
        				String wonum = "ticketid";
        				String id="class";
                        if(mbo.isBasedOn("MULTIASSETLOCCI") ){
                        	wonum = "recordkey";
                        	id = "recordclass";					
                        }
        				comLogger.debugNote(PmAsset.class, "reportDowntime",
        				"\n---PASSED AFTER PMAsset.reportDowntime = mbo.getName() = " + mbo.getName());
                        insertAssetStatus(true, assetStatusSet, mbo.getString(wonum), 0, !isRunning, startDate, code, operational, mbo.getString(id));
        			}

                }
                else
                {
                    // The asset is already down, so assetStatus is non-null; because
                    // reportingDownTime is set, its changedate also moves to startDate.
                    updateAssetStatus(assetStatus, startDate);
                }
                // Whichever branch ran, the interval ends with the asset running at endDate and
                // totdowntime raised by hoursDown.
                isRunning = true;
                
                updateAssetOnStatChange(isRunning, endDate, hoursDown);
                if ( mbo.getName().equals("WORKORDER") || mbo.getName().equals("ASSET") || mbo.getName().equals("WOACTIVITY")) {
    				String wonum = "";
                    if (mbo.getName().equals("WORKORDER") || mbo.getName().equals("WOACTIVITY")) {
                        wonum = mbo.getString("wonum");
                    }
                    if (getOwner() != null && getOwner().isBasedOn("TICKET")) {
     						wonum = getOwner().getString("ticketid");
     				}
                    insertAssetStatus(true, assetStatusSet, wonum, hoursDown, isRunning, endDate, code, operational, mbo.getName());
    			}else { // changing the asset status based on owner
                	String wonum = "ticketid";
                	String id="class";
                	if(mbo.isBasedOn("MULTIASSETLOCCI") ){
                    	wonum = "recordkey";
                    	id = "recordclass";					
                    }
                	comLogger.debugNote(PmAsset.class, "reportDowntime",
    				"\n---PASSED AFTER PMAsset.reportDowntime = mbo.getName() = " + mbo.getName());
                    insertAssetStatus(true, assetStatusSet, mbo.getString(wonum), hoursDown, isRunning, endDate, code, operational,mbo.getString(id));
    			}
            }
        }catch (MXException mxe)
        {
            // On failure the flag is cleared before rethrowing, so isReportingDownTime does not
            // report a failed call; exceptions of other types pass without clearing it.
            reportingDownTime = false;
            throw mxe;
        }

    }
    
	/**
	 * The caller must pass a non-null row. Its downtime is zeroed so the hours are carried only on
	 * the following running row, and its changedate moves only during a downtime report.
	 */
	private void updateAssetStatus(MboRemote assetStatus, Date changeDate)
			throws MXException, RemoteException {
		assetStatus.setValue("downtime", 0, NOACCESSCHECK);
		
		if(reportingDownTime)
			assetStatus.setValue("changedate", changeDate, NOACCESSCHECK);
	}

	/**
	 * The asset's changedate is set to the server's current date, not to statusDate. totdowntime
	 * grows only when the asset comes up; for example, 4.0 plus a downTime of 3.5 gives 7.5.
	 */
	private void updateAssetOnStatChange(boolean isRunning, Date statusDate,
			double downTime) throws MXException, RemoteException {
		setValue("isrunning", isRunning, NOACCESSCHECK);
		setValue("statusdate", statusDate, NOACCESSCHECK);
		setValue("changedate", ((AppService) getMboServer()).getMXServer().getDate(),
				NOACCESSCHECK);
		setValue("changeby", getUserInfo().getUserName(), NOACCESSCHECK);
		if (isRunning)
			setValue("totdowntime", getDouble("totdowntime") + downTime, NOACCESSCHECK);
	}

	/**
	 * Adds one status row that copies the asset's number, location and calendar and is keyed by
	 * assetTicketnum and recordClass; running rows carry downTime, and non-running rows carry
	 * zero.
	 */
	private void insertAssetStatus(boolean downTimeRpt, MboSetRemote assetStatusSet,
			String assetTicketnum, double downTime, boolean isRunning,
			Date changeDate, String code, boolean operational, String recordClass)
			throws MXException, RemoteException {
		// Evaluated before the new row is added. It is true only for downtime reports when
		// assetStatusSet.count(2) returns zero, and in that case a non-running row gets a null
		// code.
		boolean setcodetonull = downTimeRpt && (assetStatusSet.count(2) == 0);
		MboRemote newAssetStatus = assetStatusSet.add(NOACCESSCHECK);
		comLogger.debugNote(PmAsset.class, "insertAssetStatus",
		"\n--- PmAsset.insertAssetStatus = assetStatusSet = " + assetStatusSet + 
		"---newAssetStatus = "+ newAssetStatus);
		try {
			newAssetStatus.setValue("assetnum", getString("assetnum"), NOACCESSCHECK);
			newAssetStatus.setValue("location", getString("location"), NOACCESSCHECK);
			newAssetStatus.setValue("calnum", getString("calnum"), NOACCESSCHECK);
			comLogger.debugNote(PmAsset.class, "insertAssetStatus",
			"\n--- PmAsset.insertAssetStatus = changeDate = " + changeDate.toString());
			comLogger.debugNote(PmAsset.class, "insertAssetStatus",
			"\n--- PmAsset.insertAssetStatus = assetTicketnum = " + assetTicketnum);
                        newAssetStatus.setValue("recordkey", assetTicketnum, NOACCESSCHECK);
                        newAssetStatus.setValue("recordclass", recordClass, NOACCESSCHECK);
			// Only WORKORDER rows fill wonum; WOACTIVITY keys go to recordkey alone.
			if(recordClass != null && recordClass.equals("WORKORDER"))
				newAssetStatus.setValue("wonum", assetTicketnum, NOACCESSCHECK);
			comLogger.debugNote(PmAsset.class, "insertAssetStatus",
			"\n--- PmAsset.insertAssetStatus = isRunning = " + isRunning);
			newAssetStatus.setValue("isrunning", isRunning, NOACCESSCHECK);
			newAssetStatus.setValue("code", code, NOACCESSCHECK);
			newAssetStatus.setValue("operational", operational, NOACCESSCHECK);
			if (isRunning)
				newAssetStatus.setValue("downtime", downTime, NOACCESSCHECK);
			else {
				if(setcodetonull)
					newAssetStatus.setValueNull("code", NOACCESSCHECK);
				newAssetStatus.setValue("downtime", 0, NOACCESSCHECK);
			}
			newAssetStatus.setValue("changedate", changeDate, NOACCESSCHECK);
			newAssetStatus.setValue("changeby", getUserInfo().getUserName(), NOACCESSCHECK);
		} catch (MXException t) {
			// A row that failed part-way is removed so no half-filled status stays in the set, and
			// then the error is rethrown.
			newAssetStatus.delete(NOACCESSCHECK);
			throw t;
		}
	}

	/**
	 * Looks up the named calendar through a $calendar set and lets it compute the hours; an
	 * unknown calnum raises the not-valid-calendar error, naming the calendar and the asset.
	 */
	private double calculateDownTime(Date lastChangeDate, Date currentChangeDate,
			String calnum) throws MXException, RemoteException {
		comLogger.debugNote(PmAsset.class, "calculateDownTime",
		"\n--start PmAsset.calculateDownTime ");
		SqlFormat calendarLookup = new SqlFormat(this, "calnum = :1");
		calendarLookup.setObject(1, "CALENDAR", "CALNUM", calnum);
		CalendarRemote calMbo = (CalendarRemote) getMboSet("$calendar", "CALENDAR",
				calendarLookup.format()).getMbo(0);
		if (calMbo != null)
			return calMbo.calculateDownTime(lastChangeDate, currentChangeDate);
		else {
			Object[] params = { calnum,
					"on assetnum " + getString("assetnum") };
			throw new TSDApplicationException(
					TSDCommonMessage.CTGRD00018E_NotValidCalendar, params);
		}
	}
        
        /**
	 * Calculates the downtime between 2 dates. Calendar is determined from the asset based on calnum field.
	 * Returns hours 
	 */
	@Override
	public double calculateDownTime(Date lastChangeDate, Date currentChangeDate)
			throws MXException, RemoteException {
            // Records whose set is named WORKORDER or ASSET use the base computation; all others
            // go through the checks below.
            String owningTicket = this.getMboSetInfo().getName();
            if (!owningTicket.equals("WORKORDER") && !owningTicket.equals("ASSET")) {
                // Equal dates are rejected as well as reversed ones, so the interval is always
                // positive.
                if (!lastChangeDate.before(currentChangeDate)) {
                    throw new TSDApplicationException(
                                    TSDCommonMessage.CTGRD00014E_downtimeenddate);
                }

                double resultHours 	= 0;
                long   resultTime  	= 0;
                String assetCal 	= getString("calnum");

                // With no calendar, elapsed clock hours are used: 10:00 to 13:30 is 12,600,000 ms,
                // and divided by 3,600,000 that gives 3.5.
                if (assetCal.equals("")) {
                        resultTime = currentChangeDate.getTime() - lastChangeDate.getTime();
                        resultHours = resultTime / (1000.0 * 60 * 60);
                } else {
                        resultHours = calculateDownTime(lastChangeDate, currentChangeDate, assetCal);
                }

                return resultHours;
            }
            else {
				return super.calculateDownTime(lastChangeDate, currentChangeDate);
            }
	}

	/**
	 * If the asset has no associated meters throws exception
	 */
	@Override
	public void hasMeters() throws MXException, RemoteException {
		comLogger.debugNote(PmAsset.class, "calculateDownTime",
		"\n--start PmAsset.hasMeters ");
		// ACTIVEASSETMETER is the relationship checked. An empty set raises the no-meter error
		// with the asset number, shaped for bidirectional display when that is enabled.
		MboSetRemote occursWithMM = getMboSet("ACTIVEASSETMETER");

		if (occursWithMM.isEmpty()) {
			String[] params = { getString("assetnum") };
			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush(getName(), "assetnum", params[0],getUserInfo().getLangCode());
			}
			throw new TSDApplicationException(
					TSDCommonMessage.CTGRD00019E_noMeterForAsset, params);
		}
	}
	
	@Override
	public boolean isReportingDownTime() throws MXException, RemoteException{
		return reportingDownTime;
	}

	/**
	 * Stored and returned as given; nothing else in this class reads it.
	 */
	private Date assetStatusDateUL = null;

	@Override
	public Date getDowntimeReportUpperDateLimit()
			throws MXException, RemoteException {
		return assetStatusDateUL;
	}
	
	@Override
	public void setDowntimeReportUpperDateLimit(Date ULDate)
			throws MXException, RemoteException {
		this.assetStatusDateUL = ULDate;		
	}

	@Override
	public MboRemote lastAssetStatusForAssetnum() throws MXException, RemoteException {
		MboSetRemote assetStatusSet = getMboSet("ASSETSTATUS");
		// The latest changedate over all status rows, or null when there are none.
		Date mostRecentStatusChangeDate = assetStatusSet.latestDate("changedate");
		
		if (mostRecentStatusChangeDate == null)
			return null; // No previous status has been done
		
		// Re-reads the rows at that exact timestamp; if several share it, the first one returned
		// is used.
		SqlFormat sqf = new SqlFormat(this, 
		  "assetnum=:assetnum and siteid=:siteid and changedate=:1");
		sqf.setTimestamp(1, mostRecentStatusChangeDate);		
		MboSetRemote lastStatusSet = getMboSet("$mostRecentStatChangeDate", "assetstatus", sqf.format());
		MboRemote latestAssetStat = lastStatusSet.getMbo(0);
		
		// A running latest row means the asset is not down, so null is returned, just as when no
		// history exists.
		if (latestAssetStat != null && latestAssetStat.getBoolean("isrunning"))
			latestAssetStat = null; // The last assetstatus was running - therefore no latest asset stat
		return latestAssetStat;
	}

}
