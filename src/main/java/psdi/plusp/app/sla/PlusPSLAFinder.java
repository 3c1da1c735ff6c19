package psdi.plusp.app.sla;

import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import psdi.app.calendar.CalendarSet;
import psdi.app.common.DateUtility;
import psdi.app.sla.SLARemote;
import psdi.app.sla.SLAUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.pluspserviceagree.PlusPFinder;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class PlusPSLAFinder extends PlusPFinder {

	private List<MboRemote> appliableSLAs = null;

	private List<MboRemote> targetSLAs = null;

	private MboSetRemote slaSet = null;

	Mbo mbo = null;

	public PlusPSLAFinder(Mbo mbo) {
		this.mbo = mbo;
	}

	public PlusPSLAFinder() {
	}

	@Deprecated
	public void applySLAs() throws MXException, RemoteException {
		MboSetRemote slarecordset = mbo.getMboSet("SLARECORDS");
		MboRemote slarecord = null;

		if (slarecordset.getMbo(0) != null) {
			slarecordset.deleteAll();
		}

		List tempSLAs = getTargetSLAs();

		for (Iterator i = tempSLAs.iterator(); i.hasNext();) {
			psdi.mbo.MboRemote listSLA = (MboRemote) i.next();
			slarecord = (MboRemote) slarecordset.add();

			// need to copy all of these fields to calculate target date properly
			slarecord.setValue("slanum", listSLA.getString("slanum"), 3L);
			slarecord.setValue("calcorgid", listSLA.getString("calcorgid"), 3L);
			slarecord.setValue("calccalendar", listSLA.getString("calccalendar"), 3L);
			slarecord.setValue("calcshift", listSLA.getString("calcshift"), 3L);
		}

		calculateMeasurements();
	}

	/**
	 * Copies each SLA's calc org, calendar and shift onto its record, sorts the SLAs by ranking
	 * the same way as calculateMeasurements(MboRemote), and sets the target dates on mbo.
	 */
	public void calculateMeasurements() throws MXException, RemoteException {
		// we will go through each SLA to get its CalcOrg, CalcCalendar and CalcShift, as well
		// as apply its commitments to the workorder
		MboSetRemote slaSet = this.mbo.getMboSet("SLARECORDS");
		List listSorted = new ArrayList();

		int biggestRank = 0; // need this so when we sort and don't have an actual rank, we use the biggest actual rank plus 1 to sort
		MboRemote currentSLA;
		MboSetRemote checkSLAForEnd;
		MboRemote checkSLA;
		String fullMeasureSet;

		// find the biggest rank
		int i = 0;
		while (true) {
			currentSLA = slaSet.getMbo(i);
			if (currentSLA == null) {
				break;
			}

			checkSLAForEnd = currentSLA.getMboSet("SLA");

			checkSLA = checkSLAForEnd.getMbo(0);

			if (checkSLA != null && !currentSLA.toBeDeleted()) {
				currentSLA.setValue("calcorgid", checkSLA.getString("calcorgid"), 3L);
				currentSLA.setValue("calccalendar", checkSLA.getString("calccalendar"), 3L);
				currentSLA.setValue("calcshift", checkSLA.getString("calcshift"), 3L);
				// An unranked SLA reads as 0 here, so it never raises the maximum.
				if (checkSLA.getInt("ranking") > biggestRank) {
					biggestRank = checkSLA.getInt("ranking");
				}
			}

			i++;
		}

		// sort the SLAs by rank
		i = 0;
		while (true) {
			currentSLA = slaSet.getMbo(i);
			if (currentSLA == null) {
				break;
			}

			checkSLAForEnd = currentSLA.getMboSet("SLA");

			checkSLA = checkSLAForEnd.getMbo(0);

			if (checkSLA != null && !currentSLA.toBeDeleted()) {
				boolean BreakWithValue = false;
				for (int iPos = 0; iPos < listSorted.size(); iPos++) {
					MboRemote test = (MboRemote) listSorted.get(iPos);
					int currentRank = checkSLA.getInt("ranking");
					int testRank = test.getInt("ranking");

					if (checkSLA.isNull("ranking")) {
						currentRank = biggestRank + 1;
					}
					if (test.isNull("ranking")) {
						testRank = biggestRank + 1;
					}

					if (currentRank <= testRank) {
						listSorted.add(iPos, checkSLA);
						BreakWithValue = true;
						break;
					}
				}

				if (BreakWithValue == false) {
					listSorted.add(checkSLA);
				}
			}

			i++;
		}

		if (isTicketOrWorkorder()) {
			fullMeasureSet = SLAUtil.getSuperType(mbo);

			Iterator iList = getTargetCommitments(listSorted).iterator();

			while (iList.hasNext()) {
				MboRemote nextCommitment = (MboRemote) iList.next();
				// type comes in from the select as the external value
				String current_field = SLAUtil.getTargetFieldName(fullMeasureSet, nextCommitment,
						mbo.getTranslator());

				if (current_field != null) {
					// SetValue with long date format

					double dValue = nextCommitment.getDouble("value");
					String sUOM = nextCommitment.getString("unitofmeasure");

					if (sUOM != null) {
						sUOM = mbo.getTranslator().toInternalString("SLACOMMITMENTSUOM", sUOM,
								nextCommitment);
					}

					// The commitment's owner is its SLA, whose calendar fields drive the date.
					Date datetime = calculateDate((Mbo) nextCommitment.getOwner(), dValue, sUOM);

					if (datetime != null) {
						// Commitments with no report date, or whose type has no target field,
						// leave the existing value in place.
						mbo.setValue(current_field, datetime, 11L);
					}
				}
			}
		}
	}

	public void clearTargetDates() throws MXException, RemoteException {
		if (isTicketOrWorkorder()) {
			MboSetRemote slaSet = mbo.getMboSet("SLARECORDS");

			if (slaSet.getMbo(0) == null) {
				return;
			}

			String fullMeasureSet = SLAUtil.getSuperType(mbo);

			if (fullMeasureSet.equals("TICKET")) {
				mbo.setValueNull("targetcontactdate", 11L);
				mbo.setValueNull("targetstart", 11L);
				mbo.setValueNull("targetfinish", 11L);
			} else if (fullMeasureSet.equals("WORKORDER")) {
				mbo.setValueNull("targstartdate", 11L);
				mbo.setValueNull("targcompdate", 11L);
			}
		}
	}

	/**
	 * Recalculates the SLA, clears the three record dates, then sets each one from the commitment
	 * of the matching internal type. A commitment whose date cannot be computed leaves its field
	 * null.
	 */
	public MboRemote calculateSLARecordsTimes(MboRemote slarecord) throws MXException,
			RemoteException {
		if (isTicketOrWorkorder()) {

			MboSetRemote slaSet = slarecord.getMboSet("SLA");
			SLARemote sla = (SLARemote) slaSet.getMbo(0);

			sla.calculateMeasurements();

			slarecord.setValueNull("CONTACTDATE", 11L);
			slarecord.setValueNull("RESPONSEDATE", 11L);
			slarecord.setValueNull("RESOLUTIONDATE", 11L);

			MboSetRemote commitments = sla.getMboSet("SLACOMMITMENTS");

			int i = 0;
			while (true) {
				MboRemote nextCommitment = commitments.getMbo(i);
				if (nextCommitment == null) {
					break;
				}

				String type = nextCommitment.getString("type");

				if (type != null) {
					type = mbo.getTranslator().toInternalString("COMMITMENTTYPE", type,
							nextCommitment);
				}

				if (type != null) {

					double dValue = nextCommitment.getDouble("value");
					String sUOM = nextCommitment.getString("unitofmeasure");

					if (sUOM != null) {
						sUOM = mbo.getTranslator().toInternalString("SLACOMMITMENTSUOM", sUOM,
								nextCommitment);
					}

					Date datetime = calculateDate((Mbo) sla, dValue, sUOM);

					if (datetime != null) {

						if (type.equals("CONTACT")) {
							slarecord.setValue("CONTACTDATE", datetime, 11L);
						} else if (type.equals("RESPONSE")) {
							slarecord.setValue("RESPONSEDATE", datetime, 11L);
						} else if (type.equals("RESOLUTION")) {
							slarecord.setValue("RESOLUTIONDATE", datetime, 11L);
						}
					}
				}

				i++;
			}
		}

		return slarecord;
	}

	/**
	 * Computed once and cached; later calls return the first list whatever sqlWhere and
	 * checkStringency are passed.
	 */
	public List<MboRemote> getAppliableSLAs(String sqlWhere, boolean checkStringency) throws MXException,
			RemoteException {

		if (appliableSLAs == null) {
			appliableSLAs = getSLAsForObject(sqlWhere, checkStringency);

			// Without stringency checking, the list is narrowed by getFilteredSA.
			if (!checkStringency) {
				PlusPFinder pf = new PlusPFinder();
				appliableSLAs = pf.getFilteredSA(appliableSLAs, mbo);
			}
		}

		return appliableSLAs;
	}

	// do this as we actually need to use the MboSets in tests sometimes, as well as enforce
	// access rights of the underlying table
	// final filter based on ranking and security is another where clause against the slanums
	public MboSetRemote getAppliableSLAsAsMboSet(String sqlWhere, boolean checkStringency) throws MXException,
			RemoteException {

		// Returns slaSet as loaded when filtering removed nothing, or else a new set limited to
		// the remaining slanums.
		getAppliableSLAs(sqlWhere, checkStringency); // initialize appliableSLAs so we can use them
		// good shortcut -- if we checkStringency, no filter was applied, so the loaded set is
		// returned as is
		if (checkStringency) {
			return slaSet;
		}

		int nSLAsBeforeFilter = 0;
		MboRemote aSLA = slaSet.getMbo(nSLAsBeforeFilter);
		while (aSLA != null) {
			nSLAsBeforeFilter++;
			aSLA = slaSet.getMbo(nSLAsBeforeFilter);
		}
		// ok, we've now got the count, so try it
		// the nice thing is that if the filter didn't actually remove any from the list, we're
		// still fine
		if ((appliableSLAs != null) && (appliableSLAs.size() == nSLAsBeforeFilter)) {
			return slaSet;
		}

		StringBuilder newWhere = new StringBuilder("slanum in (");
		aSLA = null;
		if ((appliableSLAs != null) && (appliableSLAs.size() != 0)) {
			for (int i = 0; i < appliableSLAs.size(); i++) { // this builds the list of slanums to
																// use, then creates a sql where as
																// slanum in (:1, :2, :3, ...)
				if (aSLA == null) {
					aSLA = appliableSLAs.get(i);
				}

				if (i > 0) {
					newWhere.append(", ");
				}

				newWhere.append(":").append(i + 1);
			}
		} else {
			// An empty list gives slanum in (''), which selects nothing rather than producing
			// invalid SQL.
			newWhere.append("''");
		}
		newWhere.append(")");

		if (aSLA != null) { // the list may be empty
			SqlFormat sqf = new SqlFormat(aSLA, newWhere.toString());

			for (int i = 0; i < appliableSLAs.size(); i++) {
				sqf.setObject(i + 1, "SLA", "slanum", appliableSLAs.get(i).getString("slanum"));
			}
			newWhere = new StringBuilder(sqf.format());
		}
		slaSet = mbo.getMboSet("$$slas", "SLA", newWhere.toString());

		return slaSet;
	}

	/**
	 * Cached copy of the applicable SLAs, cut down by the single-SLA rule; the cached applicable
	 * list itself is left unchanged.
	 */
	private List<MboRemote> getTargetSLAs() throws MXException, RemoteException {

		if (targetSLAs == null) {
			getAppliableSLAs(null, false); // no filter here, just filter lookahead

			targetSLAs = new ArrayList<>(appliableSLAs.size());
			for (Iterator i = appliableSLAs.iterator(); i.hasNext();) {
				targetSLAs.add((MboRemote) i.next());
			}

			excludeSLAsByRules(targetSLAs);
		}

		return targetSLAs;
	}

	private List<MboRemote> getTargetCommitments(List<MboRemote> commList) throws MXException,
			RemoteException {

		List<MboRemote> outvect = new ArrayList<>();
		List<MboRemote> inList = commList;

		if (inList == null) {
			getTargetSLAs();
			inList = targetSLAs;
		}

		// setup outvect based on rules
		if (SLAUtil.singleSLA(mbo) || SLAUtil.useRanking(mbo)) {
			if (inList.size() >= 1) {

				MboSetRemote activeCommitments = inList.get(0).getMboSet("SLACOMMITMENTS");

				int i = 0;
				while (true) {
					MboRemote nextCommitment = activeCommitments.getMbo(i);
					if (nextCommitment == null) {
						break;
					}

					outvect.add(nextCommitment);

					i++;
				}
			}
		} else {
			findMostStringentCommitments(inList, outvect);
		}

		return outvect;
	}

	private List<MboRemote> getSLAsForObject(String SQLWhere, boolean setSLASet) throws MXException,
			RemoteException {

		// setSLASet true leaves out the org and vendor filters.
		String sla_where = getSLAWhere(!setSLASet);
		if (!SLAUtil.isNull(SQLWhere)) {
			sla_where = sla_where + " and " + SQLWhere;
		}

		slaSet = mbo.getMboSet("$sla", "SLA", sla_where);
		// Sorted by ranking so the first entry is the best-ranked one for the single-SLA and
		// ranking rules.
		slaSet.setOrderBy("ranking");
		slaSet.reset();
		List<MboRemote> retList = new ArrayList<>();
		int i = 0;
		while (true) {
			MboRemote sla = slaSet.getMbo(i);
			if (sla == null) {
				break;
			}

			retList.add(sla);
			i++;

		}

		return retList;
	}

	/**
	 * Matches SLAs active on the report date, or on the server date when that is absent or cannot
	 * be read. A null startdate or enddate means open-ended.
	 */
	private String getSLAWhere(boolean workorderFilters) throws MXException, RemoteException {
		// string to get startdate and enddate values from slas
		SqlFormat sqf = new SqlFormat(
				mbo,
				"((startdate is null or startdate <=:3) and (enddate is null or enddate >= :3))");

		Date currentTime = null;
		try {
			currentTime = mbo.getDate("reportdate");
		} catch (Exception e) {
			// ok if null here
		}

		if (currentTime == null) {
			currentTime = (MXServer.getMXServer()).getDate();
		}

		sqf.setObject(3, "SLA", "startdate",
				MXFormat.dateTimeToString(currentTime, mbo.getUserInfo().getLocale(), mbo.getUserInfo()
						.getTimeZone()));

		String sql = sqf.format();

		// add other filters
		if (workorderFilters) {
			sql = moreSLAWhere(mbo, sql);
		}
		return sql;
	}

	private String moreSLAWhere(Mbo mbo, String sql) throws MXException, RemoteException {
		String isNullSql = "";

		isNullSql = getSQLWhereFor(mbo, sql, "orgid");
		// add additional where clauses here
		isNullSql = getSQLWhereFor(mbo, isNullSql, "vendor");

		return isNullSql;
	}

	/**
	 * Adds "attName = value or attName is null"; when the mbo's value is null, only SLAs with a
	 * null value match. If the object has no such attribute, sql is returned unchanged.
	 */
	private String getSQLWhereFor(Mbo mbo, String sql, String attName) throws MXException,
			RemoteException {
		String objectValue = null;
		String nullClause = null;
		if (mbo.getThisMboSet().getMboSetInfo().getMboValueInfo(attName) == null) {
			// if the attribute does not exist, return original where
			return sql;
		}

		if (mbo.isNull(attName)) {
			nullClause = "(" + attName + " is null)";
		} else {
			objectValue = mbo.getString(attName);
			nullClause = "(" + attName + " = :1" + " or " + attName + " is null)";

			SqlFormat sqf = new SqlFormat(mbo, nullClause);
			sqf.setObject(1, "SLA", attName, objectValue);
			nullClause = sqf.format();
		}

		if (sql.length() > 0) {
			sql += " and ";
		}
		sql += nullClause;
		return sql;
	}

	private void excludeSLAsByRules(List<MboRemote> inList) throws MXException, RemoteException {
		if (SLAUtil.singleSLA(mbo)) {
			excludeSLAsSingleSLA(inList);
		}
	}

	/**
	 * Keeps only the first, best-ranked SLA.
	 */
	private void excludeSLAsSingleSLA(List<MboRemote> inList) throws MXException, RemoteException {
		while (inList.size() > 1) {
			// just delete everything but the first one
			inList.remove(1);
		}
	}

	private void findMostStringentCommitments(List<MboRemote> inList, List<MboRemote> outList)
			throws MXException, RemoteException {
		Hashtable tempTable = new Hashtable();

		String cType;

		for (int i = 0; i < inList.size(); i++) {
			MboSetRemote activeCommitments = inList.get(i).getMboSet("SLACOMMITMENTS");

			int j = 0;
			while (true) {
				MboRemote nextCommitment = activeCommitments.getMbo(j);
				if (nextCommitment == null) {
					break;
				}

				cType = nextCommitment.getString("type");

				MboRemote oldCommitment = (MboRemote) tempTable.get(cType);

				if (oldCommitment == null) {
					tempTable.put(cType, nextCommitment);
				} else if (compareCommitment(nextCommitment, oldCommitment) > 0) {
					tempTable.put(cType, nextCommitment);
				}
				j++;
			}
		}

		outList.clear();

		for (Iterator ii = tempTable.entrySet().iterator(); ii.hasNext();) {
			java.util.Map.Entry entry = (java.util.Map.Entry) ii.next();

			outList.add((MboRemote) entry.getValue());
		}
	}

	private int compareCommitment(MboRemote inSLA1, MboRemote inSLA2) throws MXException,
			RemoteException {
		return SLAUtil.compareCommitment(inSLA1, inSLA2, mbo.getTranslator());
	}

	private boolean isTicketOrWorkorder() {
		String fullMeasureSet = SLAUtil.getSuperType(mbo);
		if (fullMeasureSet.equals("TICKET") || fullMeasureSet.equals("WORKORDER")) {
			return true;
		}

		return false;
	}

	/**
	 * Older form of the calculation for this finder's own mbo, with no day-off filter and no DAYS
	 * case. The calendar is the SLA's calc org, calendar and shift, then its own org, calendar and
	 * shift; if neither is complete, plain elapsed minutes are added.
	 */
	private Date calculateDate(Mbo inSLA, double numderperiod, String UOM) throws MXException,
			RemoteException {
		Date sladate = null;

		// A null report date means no target date can be computed.
		String reportdatefield = getReportDateFieldName((MboRemote) inSLA, mbo);

		sladate = mbo.getDate(reportdatefield);

		if (sladate == null) {
			return null;
		}

		Mbo workorder = mbo;

		String melindaOrgID = inSLA.getString("calcorgid");
		String melindaCalendar = inSLA.getString("calccalendar");
		String melindaShift = inSLA.getString("calcshift");
		int melindaminutes = (int) DateUtility.convertToMinutes(numderperiod, UOM);

		if (inSLA.isNull("calcorgid") || inSLA.isNull("calccalendar") || inSLA.isNull("calcshift")) {
			// without a calc org/calendar/shift, fall back to the SLA's own
			// org/calendar/shift
			melindaOrgID = inSLA.getString("calendarorgid");
			melindaCalendar = inSLA.getString("calendar");
			melindaShift = inSLA.getString("shift");
			if (inSLA.isNull("calendarorgid") || inSLA.isNull("calendar") || inSLA.isNull("shift")) {
				// otherwise we just have to return sladate plus numberofMinutes
				return DateUtility.addMinutes(sladate, melindaminutes);
			}
		}

		// this gets the workperiods from the day before the report date on
		Date tempdate = DateUtility.getDate(sladate);
		Date prevdate = DateUtility.addDays(tempdate, -1);
		SqlFormat sqf = new SqlFormat(workorder,
				"calnum = :1 and shiftnum = :2 and orgid = :3 and workdate >= :4");
		sqf.setObject(1, "WORKPERIOD", "calnum", melindaCalendar);
		sqf.setObject(2, "WORKPERIOD", "shiftnum", melindaShift);
		sqf.setObject(3, "WORKPERIOD", "orgid", melindaOrgID);
		sqf.setDate(4, prevdate);

		MboSetRemote slaTimes = inSLA.getMboSet("$workperiod", "WORKPERIOD", sqf.format());
		slaTimes.setOrderBy("workdate");

		int minsOffset = 0;
		Date workdate = null;
		Date starttime = null;
		Date finishtime = null;
		int slaTimesIndex = 0;
		while (true) {
			MboRemote lastSLATime = slaTimes.getMbo(slaTimesIndex);
			if (lastSLATime == null) {
				break;
			}

			workdate = lastSLATime.getDate("workdate");
			starttime = lastSLATime.getDate("starttime");
			finishtime = lastSLATime.getDate("endtime");

			// Converted to minutes so the totals line up with melindaminutes, the target in
			// minutes.
			int amountofTime = (int) (lastSLATime.getDouble("workhours") * 60); // workhours in
																				// hours, we need
																				// mins as it's
																				// easier to do the
																				// addMinutes below

			// three cases:
			// workdate is before sladate, so the periods are all from previous days. The
			// only interesting cases are the ones that cross midnight, which cause the
			// finishtime of that day to be carried over. We don't add the starttime-finishtime
			// since it has already counted in a previous calendar day.

			if (workdate.getTime() < tempdate.getTime()) {
				// keep track of the leftover minutes from crossing midnight
				// if it crosses midnight, then this code handles it
				if (DateUtility.compareTime(starttime, finishtime) > 0) {
					// For an earlier day's period that runs past midnight, counts the minutes from
					// the report time of day to its end time of day.
					int cmins = DateUtility.timeDiff(finishtime, sladate);
					if (cmins > 0) {
						minsOffset += cmins;
						if (minsOffset >= melindaminutes) {
							return DateUtility.addMinutes(sladate, melindaminutes);
						}
					}
				}
				// either we don't cross midnight, and we're going to keep throwing this record
				// away until we get to tempdate, or we do cross midnight and we've got the
				// difference stored here
			}
			// We're on the same day now. Check to see how the start and end times are related
			// first.
			else if (workdate.getTime() == tempdate.getTime()) {
				if (DateUtility.compareTime(starttime, sladate) >= 0) {
					minsOffset += amountofTime;

					if (minsOffset >= melindaminutes) {
						return DateUtility.addMinutes(DateUtility.combineDate(workdate, starttime),
								(amountofTime - (minsOffset - melindaminutes)));
					}
				} else if ((DateUtility.compareTime(starttime, finishtime) >= 0)
						|| (DateUtility.compareTime(finishtime, sladate) > 0)) {
					if (DateUtility.compareTime(starttime, finishtime) == 0) {
						// a full-day period: return the sladate plus the amount of minutes
						return DateUtility.addMinutes(sladate, melindaminutes);
					}
					//
					// The case where we care about the time is the case where it crosses midnight
					//
					int cmins = DateUtility.timeDiff(finishtime, sladate);

					if (DateUtility.compareTime(starttime, finishtime) > 0) {
						// The end time of a wrapping period is on the next day, so 24 hours are
						// added to the difference.
						cmins += 24 * 60;
					}

					if (cmins > 0) {
						minsOffset += cmins;
						if (minsOffset >= melindaminutes) {
							return DateUtility.addMinutes(sladate, melindaminutes);
						}

					}
				}
			} else {
				minsOffset += amountofTime;

				if (minsOffset >= melindaminutes) {
					return DateUtility.addMinutes(DateUtility.combineDate(workdate, starttime),
							(amountofTime - (minsOffset - melindaminutes)));
				}

			}

			// using the above, we're handling workdates in the past, but also in the future
			slaTimesIndex++;
		}

		// we've exhausted all of our records without finding one big enough, so let's return the
		// largest one we can

		if (workdate == null) {
			return DateUtility.addMinutes(sladate, melindaminutes);
		}

		return DateUtility.addMinutes(DateUtility.combineDate(workdate, finishtime),
				melindaminutes - minsOffset);
	}

	/**
	 * Replaces every SLA record on currentWO with one for each agreement chosen by getFilteredSA,
	 * recalculates the target dates and returns the chosen sanum values in list order.
	 */
	public String[] applySLAs(MboSet workOrderSet, MboRemote currentWO)throws MXException,RemoteException {

		MboSetRemote slarecordset = currentWO.getMboSet("SLARECORDS");

		if (slarecordset.getMbo(0) != null) {
			slarecordset.deleteAll();
		}

		List tempSLAs = getFilteredSA(workOrderSet, currentWO);
		// keep only the first SLA when a single SLA is allowed
		if (PlusPSLAUtil.singleSLA(currentWO)) {
			// When only a single SLA is allowed, only the first one in list order is kept.
			while (tempSLAs.size() > 1) {
				// just delete everything but the first one
				tempSLAs.remove(1);
			}
		}
		MboRemote slarecord = null;
		for (Iterator i = tempSLAs.iterator(); i.hasNext();) {
			MboRemote listSLA = (MboRemote) i.next();

			// Clears NOADD on the set so that add() below can run on it.
			slarecordset.setFlag(MboConstants.NOADD, false);
			slarecord = (MboRemote) slarecordset.add();
			slarecord.setValue("slanum", listSLA.getString("sanum"), 3L);
		}

		// With no agreements the targets are left as they were.
		if (!tempSLAs.isEmpty()) {
			calculateMeasurements(currentWO);
		}
		String[] slaNums = new String[tempSLAs.size()];
		for (int i = 0; i < tempSLAs.size(); i++) {
			MboRemote pmntcSLA = (MboRemote) tempSLAs.get(i);
			slaNums[i] = pmntcSLA.getString("sanum");
		}

		return slaNums;
	}

	/**
	 * Sorts the live SLAs of currentWO by ranking, then writes each chosen commitment's target
	 * date onto its target field on currentWO.
	 */
	public void calculateMeasurements(MboRemote currentWO) throws MXException, RemoteException {
		// we will go through each SLA and apply its commitments to the workorder
		MboSetRemote slaSet = currentWO.getMboSet("SLARECORDS");
		// An SLA with no ranking sorts after every ranked one. For example, with rankings 3 and 5,
		// an unranked SLA sorts as 6.
		int biggestRank = 0; // need this so when we sort and don't have an actual rank, we use the
								// biggest actual rank plus 1 to sort

		// find the biggest rank
		for (int i = 0; i < slaSet.count(); i++) {
			MboRemote currentSLA = slaSet.getMbo(i);
			MboSetRemote checkSLAForEnd = currentSLA.getMboSet("SLA");
			MboRemote checkSLA = checkSLAForEnd.getMbo(0);
			if (checkSLA != null && !currentSLA.toBeDeleted()) {
				if (checkSLA.getInt("ranking") > biggestRank) {
					biggestRank = checkSLA.getInt("ranking");
				}
			}
		}

		// sort the SLAs by rank
		List listSorted = new ArrayList();
		// Records marked for deletion and records with no related SLA are left out.
		int slaSize = slaSet.count();
		for (int i = 0; i < slaSize; i++) {
			MboRemote currentSLA;
			MboSetRemote checkSLAForEnd;
			MboRemote checkSLA;

			currentSLA = slaSet.getMbo(i);
			checkSLAForEnd = currentSLA.getMboSet("SLA");
			checkSLA = checkSLAForEnd.getMbo(0);
			if (checkSLA != null && !currentSLA.toBeDeleted()) {
				boolean BreakWithValue = false;
				for (int iPos = 0; iPos < listSorted.size(); iPos++) {
					MboRemote test = (MboRemote) listSorted.get(iPos);
					int currentRank = checkSLA.getInt("ranking");
					int testRank = test.getInt("ranking");

					if (checkSLA.isNull("ranking")) {
						currentRank = biggestRank + 1;
					}
					if (test.isNull("ranking")) {
						testRank = biggestRank + 1;
					}

					// Inserting before the first entry of equal or higher rank keeps the list in
					// ascending order; among equal ranks, later records go first.
					if (currentRank <= testRank) {
						listSorted.add(iPos, checkSLA);
						BreakWithValue = true;
						break;
					}
				}

				if (BreakWithValue == false) {
					listSorted.add(checkSLA);
				}
			}
		}

		if (this.isTicketOrWOorSO(currentWO)) {
			String fullMeasureSet = PlusPSLAUtil.getSuperType(currentWO);

			Iterator iList = getTargetCommitments(listSorted, currentWO).iterator();

			while (iList.hasNext()) {
				MboRemote nextCommitment = (MboRemote) iList.next();
				// type comes in from the select as the external value
				String current_field = PlusPSLAUtil.getTargetFieldName(fullMeasureSet,
						nextCommitment, ((MXServer) MXServer.getMXServer()).getMaximoDD()
								.getTranslator());

				if (current_field != null) {
					// SetValue with long date format

					double dValue = nextCommitment.getDouble("value");
					String sUOM = nextCommitment.getString("unitofmeasure");

					if (sUOM != null) {
						sUOM = ((MXServer) MXServer.getMXServer()).getMaximoDD().getTranslator()
								.toInternalString("SLACOMMITMENTSUOM", sUOM, nextCommitment);
					}

					MboRemote owner = nextCommitment.getOwner();
					Date datetime = calculateDate(owner, dValue, sUOM, currentWO);

					if (datetime != null) {
						currentWO.setValue(current_field, datetime, 11L);
					}
				}
			}
		}

	}

	public void clearTargetDates(MboRemote mbo) throws MXException, RemoteException {

		if (isTicketOrWOorSO(mbo)) {
			String fullMeasureSet = PlusPSLAUtil.getSuperType(mbo);

			if (fullMeasureSet.equals("TICKET")) {
				mbo.setValueNull("targetcontactdate", 11L);
				mbo.setValueNull("targetstart", 11L);
				mbo.setValueNull("targetfinish", 11L);
			} else if (fullMeasureSet.equals("WORKORDER")) {
				mbo.setValueNull("targstartdate", 11L);
				mbo.setValueNull("targcompdate", 11L);
			}

		}
	}

	public MboRemote calculateSLARecordsTimes(MboRemote slarecord, Mbo owner) throws MXException,
			RemoteException {
		if (isTicketOrWOorSO(owner)) {

			MboSetRemote slaSet = slarecord.getMboSet("SLA");
			SLARemote sla = (SLARemote) slaSet.getMbo(0);

			sla.calculateMeasurements();

			slarecord.setValueNull("CONTACTDATE", 11L);
			slarecord.setValueNull("RESPONSEDATE", 11L);
			slarecord.setValueNull("RESOLUTIONDATE", 11L);

			MboSetRemote commitments = sla.getMboSet("SLACOMMITMENTS");

			int i = 0;
			while (true) {
				MboRemote nextCommitment = commitments.getMbo(i);
				if (nextCommitment == null) {
					break;
				}

				String type = nextCommitment.getString("type");

				if (type != null) {
					type = owner.getTranslator().toInternalString("COMMITMENTTYPE", type,
							nextCommitment);
				}

				if (type != null) {

					double dValue = nextCommitment.getDouble("value");
					String sUOM = nextCommitment.getString("unitofmeasure");

					if (sUOM != null) {
						sUOM = owner.getTranslator().toInternalString("SLACOMMITMENTSUOM", sUOM,
								nextCommitment);
					}

					Date datetime = calculateDate((Mbo) sla, dValue, sUOM, owner);

					if (datetime != null) {

						if (type.equals("CONTACT")) {
							slarecord.setValue("CONTACTDATE", datetime, 11L);
						} else if (type.equals("RESPONSE")) {
							slarecord.setValue("RESPONSEDATE", datetime, 11L);
						} else if (type.equals("RESOLUTION")) {
							slarecord.setValue("RESOLUTIONDATE", datetime, 11L);
						}
					}
				}

				i++;
			}
		}

		return slarecord;
	}

	/**
	 * With single-SLA or ranking rules, only the commitments of the first, best-ranked SLA are
	 * used; otherwise the most stringent commitment of each type across all SLAs is used.
	 */
	private List<MboRemote> getTargetCommitments(List<MboRemote> commList, MboRemote currentWO)
			throws MXException, RemoteException {

		List<MboRemote> outvect = new ArrayList<MboRemote>();
		List<MboRemote> inList = commList;

		// setup outvect based on rules
		if (PlusPSLAUtil.singleSLA(currentWO) || PlusPSLAUtil.useRanking(currentWO)) {
			if (inList.size() >= 1) {

				MboSetRemote activeCommitments = (inList.get(0)).getMboSet("SLACOMMITMENTS");

				int i = 0;
				while (true) {
					MboRemote nextCommitment = activeCommitments.getMbo(i);
					if (nextCommitment == null) {
						break;
					}

					outvect.add(nextCommitment);

					i++;
				}
			}
		} else {
			findMostStringentCommitments(inList, outvect, currentWO);
		}

		return outvect;
	}

	/**
	 * Keeps, for each commitment type, the commitment that compareCommitment ranks highest; the
	 * first one seen wins ties. The output order follows the Hashtable, not the input order.
	 */
	private void findMostStringentCommitments(List<MboRemote> inList, List<MboRemote> outList,
			MboRemote currentWO) throws MXException, RemoteException {
		Hashtable tempTable = new Hashtable();

		for (int i = 0; i < inList.size(); i++) {
			MboSetRemote activeCommitments = inList.get(i).getMboSet("SLACOMMITMENTS");

			int j = 0;
			while (true) {
				MboRemote nextCommitment = activeCommitments.getMbo(j);
				if (nextCommitment == null) {
					break;
				}

				String cType = nextCommitment.getString("type");

				MboRemote SLACommitments = (MboRemote) tempTable.get(cType);

				if (SLACommitments == null) {
					tempTable.put(cType, nextCommitment);
				} else if (compareCommitment(nextCommitment, SLACommitments) > 0) {
					tempTable.put(cType, nextCommitment);
				}
				j++;
			}
		}

		outList.clear();

		for (Iterator ii = tempTable.entrySet().iterator(); ii.hasNext();) {
			java.util.Map.Entry entry = (java.util.Map.Entry) ii.next();

			outList.add((MboRemote) entry.getValue());
		}
	}

	/**
	 * Tries the SLA's firstcalc, secondcalc and thirdcalc choices in that order and returns
	 * {orgid, calnum, shiftnum} from the first one that gives all three values, or null when none
	 * does.
	 */
	public String[] getCalendarToUse(MboRemote sla, MboRemote workObject) throws RemoteException,
			MXException {
		String[] sa = new String[3];
		sa[0] = sla.getString("firstcalc");
		sa[1] = sla.getString("secondcalc");
		sa[2] = sla.getString("thirdcalc");
		return getCalendarToUse(sa, 0, sla, workObject);
	}

	private String[] getCalendarToUse(String[] sa, int t, MboRemote sla, MboRemote workObject)
			throws RemoteException, MXException {

		// Ends the recursion: after the three choices, or when sa is null, there is no calendar.
		if (sa == null || t >= sa.length) {
			return null;
		}
		String scal = MXServer.getMXServer().getMaximoDD().getTranslator()
				.toInternalString("PLUSPSLACALC", sa[t], sla);

		MboRemote pcal = null;
		MboRemote asset = null;
		MboRemote location = null;
		String personFieldName = null;

		if ("Asset Calendar".equalsIgnoreCase(scal)) {
			// A workObject with no ASSET relationship raises system/norelationship, which is
			// treated as having no asset; any other error is rethrown.
			try {
				asset = workObject.getMboSet("ASSET").getMbo(0);
			} catch (MXException ex) {
				if ("system".equalsIgnoreCase(ex.getErrorGroup())
						&& "norelationship".equalsIgnoreCase(ex.getErrorKey())) {
					// ok
				} else
					throw ex;
			}

		} else if ("Person Calendar".equalsIgnoreCase(scal)) {
			if (workObject.isBasedOn("WORKORDER")) {
				personFieldName = "onbehalfof";
			} else if (workObject.isBasedOn("TICKET")) {
				personFieldName = "affectedpersonid";
			}

			if (personFieldName != null && !workObject.isNull(personFieldName)) {
				// The relationship-style :personFieldName and :yes binds resolve against
				// workObject; bind 1 is also set to the person value.
				SqlFormat sqf = new SqlFormat(workObject, "personid=:" + personFieldName
						+ " and isprimary=:yes");
				sqf.setObject(1, "PERSON", "PERSONID", workObject.getString(personFieldName));
				pcal = workObject.getMboSet("$selectedCalendar", "PERSONCAL", sqf.format())
						.getMbo(0);
			}
		} else if ("Location Calendar".equalsIgnoreCase(scal)) {
			try {
				location = workObject.getMboSet("LOCATION").getMbo(0);
			} catch (MXException ex) {
				if ("system".equalsIgnoreCase(ex.getErrorGroup())
						&& "norelationship".equalsIgnoreCase(ex.getErrorKey())) {
					// ok
				} else
					throw ex;
			}
		} else if ("Ticket WO Calendar".equalsIgnoreCase(scal)
				&& (workObject.getThisMboSet().getMboSetInfo().getAttribute("pluspcalcorgid") != null
						&& !workObject.isNull("pluspcalcorgid")
						&& !workObject.isNull("pluspcalccalnum") && !workObject
							.isNull("pluspcalcshift"))) {
			return new String[] { workObject.getString("pluspcalcorgid"),
					workObject.getString("pluspcalccalnum"),
					workObject.getString("pluspcalcshift") };
		}

		// Only one of these three is ever set for a choice, and a record missing any of the three
		// fields does not count as a match.
		if (pcal != null && !pcal.isNull("orgid") && !pcal.isNull("calnum")
				&& !pcal.isNull("shiftnum")) {
			return new String[] { pcal.getString("orgid"), pcal.getString("calnum"),
					pcal.getString("shiftnum") };
		} else if (location != null && !location.isNull("orgid") && !location.isNull("calnum")
				&& !location.isNull("shiftnum")) {
			return new String[] { location.getString("orgid"), location.getString("calnum"),
					location.getString("shiftnum") };
		} else if (asset != null && !asset.isNull("orgid") && !asset.isNull("calnum")
				&& !asset.isNull("shiftnum")) {
			return new String[] { asset.getString("orgid"), asset.getString("calnum"),
					asset.getString("shiftnum") };
		}

		// nothing usable for this choice, try the next one
		return getCalendarToUse(sa, t + 1, sla, workObject);
	}

	/**
	 * Computes a target date by adding numderperiod (in UOM) of working time to the report date of
	 * currentWO. The calendar comes from getCalendarToUse first, then the SLA's calc fields, then
	 * its own calendar fields; if none is complete, plain elapsed minutes are added. Returns null
	 * when the report date is null.
	 */
	private Date calculateDate(MboRemote inSLA, double numderperiod, String UOM, MboRemote currentWO)
			throws MXException, RemoteException {
		Date sladate = null;

		String reportdatefield = getReportDateFieldName(inSLA, currentWO);

		sladate = currentWO.getDate(reportdatefield);

		if (sladate == null) {
			return null;
		}

		int melindaminutes = (int) DateUtility.convertToMinutes(numderperiod, UOM);

		String melindaOrgID = null;
		String melindaCalendar = null;
		String melindaShift = null;
		String[] aCalendar = getCalendarToUse(inSLA, currentWO);
		if (aCalendar == null) {
			if (inSLA.isNull("calcorgid") || inSLA.isNull("calccalendar")
					|| inSLA.isNull("calcshift")) {
				// without a calc org/calendar/shift, fall back to the SLA's own
				// org/calendar/shift
				if (inSLA.isNull("calendarorgid") || inSLA.isNull("calendar")
						|| inSLA.isNull("shift")) {
					// otherwise we just have to return sladate plus number of melindaminutes
					return DateUtility.addMinutes(sladate, melindaminutes);
				} else {
					melindaOrgID = inSLA.getString("calendarorgid");
					melindaCalendar = inSLA.getString("calendar");
					melindaShift = inSLA.getString("shift");
				}
			} else {
				melindaOrgID = inSLA.getString("calcorgid");
				melindaCalendar = inSLA.getString("calccalendar");
				melindaShift = inSLA.getString("calcshift");
			}
		} else {
			melindaOrgID = aCalendar[0];
			melindaCalendar = aCalendar[1];
			melindaShift = aCalendar[2];
		}

		// store the calendar used on the matching SLA records
		MboSetRemote mboSetSLARecords = currentWO.getMboSet("SLARECORDS");
		// Narrows the SLARECORDS set of currentWO to this SLA's slanum, so the loop below only
		// writes the chosen calendar onto matching records.
		mboSetSLARecords.setWhere(new SqlFormat(inSLA, "slanum = :slanum").format());
		if (!mboSetSLARecords.isEmpty()) {
			for (MboRemote slaRecord : new IterableMboSet(mboSetSLARecords)) {

				// The set's where was just narrowed, but rows already held in memory may not
				// match, so slanum is checked again.
				if (slaRecord.getString("slanum").equals(inSLA.getString("slanum"))) {
					slaRecord.setValue("calcorgid", melindaOrgID);
					slaRecord.setValue("calccalendar", melindaCalendar);
					slaRecord.setValue("calcshift", melindaShift);
				}
			}
		}
		// this gets the workperiods from the day before the report date on, skipping days off
		Date tempdate = DateUtility.getDate(sladate);
		// Querying from the day before the report date lets an overnight period that started
		// yesterday and ends after the report time be counted.
		Date prevdate = DateUtility.addDays(tempdate, -1);

		StringBuilder builder = new StringBuilder();
		builder.append("calnum = :1 and shiftnum = :2 and orgid = :3 and workdate >= :4");
		// Any workdate that also carries a holiday, other, vacation, sick or personal period on
		// the same calendar and org is left out entirely, so those days add no working minutes.
		builder.append(" and workdate not in (select workdate from workperiod where shiftnum in ('");
		builder.append(CalendarSet.HOLIDAY);
		builder.append("', '");
		builder.append(CalendarSet.OTHER);
		builder.append("', '");
		builder.append(CalendarSet.VACATION);
		builder.append("', '");
		builder.append(CalendarSet.SICK);
		builder.append("', '");
		builder.append(CalendarSet.PERSONAL);
		builder.append("') and calnum = :1 and orgid = :3) ");
		SqlFormat sqf = new SqlFormat(currentWO, builder.toString());
		sqf.setObject(1, "WORKPERIOD", "calnum", melindaCalendar);
		sqf.setObject(2, "WORKPERIOD", "shiftnum", melindaShift);
		sqf.setObject(3, "WORKPERIOD", "orgid", melindaOrgID);
		sqf.setDate(4, prevdate);

		MboSetRemote slaTimes = inSLA.getMboSet("$workperiod", "WORKPERIOD", sqf.format());
		slaTimes.setOrderBy("workdate");

		int minsOffset = 0;
		Date workdate = null;
		Date starttime = null;
		Date finishtime = null;

		// Only the times of day of these two values are used, to measure a period that wraps past
		// midnight.
		Date dt2359m = null; // 23:59 today, used for the length of shifts crossing midnight

		Date nowdate = new Date(); // today constant
		java.util.GregorianCalendar cal1 = new java.util.GregorianCalendar();
		cal1.setTime(nowdate);
		cal1.set(java.util.Calendar.HOUR_OF_DAY, 23);
		cal1.set(java.util.Calendar.MINUTE, 59);
		cal1.set(java.util.Calendar.SECOND, 0);
		cal1.set(java.util.Calendar.MILLISECOND, 0);
		dt2359m = cal1.getTime();
		Date dt0000m = MXFormat.getDateOnly(new java.util.Date()); // midnight today, used for
																	// the same calculation

		if (UOM.equals("DAYS")) {

			tempdate = DateUtility.getDate(sladate);
			Date prevworkdate = null;
			Date returndate = null;

			// Only whole days count; for example 2.5 days behaves as 2.
			int numberofdays = (int) numderperiod; // this gives me the whole part (floor), since
													// it's a double
			int indexPos = 0;
			boolean nightShift = false;
			boolean dayFound = false; // the days are used up; the next workperiod gives the date
			// Starting at yesterday means the first real workdate after the report day is always
			// treated as a new day.
			prevworkdate = prevdate; // set this to yesterday, so that (if all works) we're not
										// adding more than one to it
			while (true) {
				MboRemote lastSLATime = slaTimes.getMbo(indexPos);
				if (lastSLATime == null) {
					// Returns null when the calendar runs out before the days are used up.
					return returndate;
				}

				workdate = lastSLATime.getDate("workdate");
				starttime = lastSLATime.getDate("starttime");
				finishtime = lastSLATime.getDate("endtime");
				// a night shift crosses the date boundary
				nightShift = DateUtility.compareTime(starttime, finishtime) > 0;

				if (dayFound) {
					break;
				}

				// A day is used up each time a later workdate starts; a night shift on or after
				// the report day also uses up a day, so several periods on one workdate do not
				// count twice.
				if (!prevworkdate.equals(workdate) && workdate.getTime() > tempdate.getTime()) {
					numberofdays--;
				} else if ((workdate.getTime() >= tempdate.getTime()) && nightShift) {
					numberofdays--;
				}

				// Once the days are used up, a period that covers the report time of day on this
				// workdate gives that time directly; otherwise the loop reads one more period and
				// takes its start below.
				if (numberofdays == 0) {
					if (nightShift && DateUtility.compareTime(finishtime, sladate) >= 0) {
						// The night shift ends on the next calendar day, so one day is added to
						// the workdate.
						Date tempcombine = DateUtility.combineDate(workdate, sladate);
						java.util.GregorianCalendar cal = new java.util.GregorianCalendar();
						cal.setTime(tempcombine);
						cal.add(java.util.Calendar.DATE, 1);
						return cal.getTime();
					}
					if (DateUtility.compareTime(starttime, sladate) <= 0
							&& DateUtility.compareTime(finishtime, sladate) >= 0) {
						return DateUtility.combineDate(workdate, sladate);
					}
					dayFound = true;
				}
				// this is the last date we checked so that I can be sure I'm not adding two
				// days to something
				prevworkdate = workdate;
				indexPos++;
			}

			// For a night shift that starts before the report time of day, that time of day is
			// kept on the next workdate; otherwise the next period's start time is used.
			if (nightShift && DateUtility.compareTime(starttime, sladate) <= 0) {
				returndate = DateUtility.combineDate(workdate, sladate);
			} else {
				returndate = DateUtility.combineDate(workdate, starttime);
			}

			return returndate;
		} else {
			int slaTimesIndex = 0;
			while (true) {

				MboRemote lastSLATime = slaTimes.getMbo(slaTimesIndex);
				if (lastSLATime == null) {
					break;
				}

				workdate = lastSLATime.getDate("workdate");
				starttime = lastSLATime.getDate("starttime");
				finishtime = lastSLATime.getDate("endtime");

				int amountofTime = 0;
				// handle overnight situations
				if (DateUtility.compareTime(starttime, finishtime) == 0) {
					// Equal start and end times are taken as a full 24-hour period.
					amountofTime = 24 * 60;
				} else if (DateUtility.compareTime(finishtime, starttime) < 0) {
					// Example: start 22:00 and end 06:00 gives 119 + 360 + 1 = 480 minutes; the +1
					// restores the minute lost by measuring to 23:59 instead of 24:00.
					amountofTime = DateUtility.timeDiff(dt2359m, starttime)
							+ DateUtility.timeDiff(finishtime, dt0000m) + 1;
				} else if (DateUtility.compareTime(finishtime, starttime) > 0) {
					amountofTime = DateUtility.timeDiff(finishtime, starttime);
				}

				// three cases:
				// workdate is before sladate, so the periods are all from previous days. The
				// only interesting cases are the ones that cross midnight, which cause the
				// finishtime of that day to be carried over. We don't add the starttime-finishtime
				// since it has already counted in a previous calendar day.

				if (workdate.getTime() < tempdate.getTime()) {
					// keep track of the leftover minutes from crossing midnight
					// if it crosses midnight, then this code handles it
					if (DateUtility.compareTime(starttime, finishtime) > 0) {
						int cmins = DateUtility.timeDiff(finishtime, sladate);
						if (cmins > 0) {
							minsOffset += cmins;
							if (minsOffset >= melindaminutes) {
								return DateUtility.addMinutes(sladate, melindaminutes);
							}
						}
					}
					// either we don't cross midnight, and we're going to keep throwing this record
					// away until we get to tempdate, or we do cross midnight and we've got the
					// difference stored here
				}
				// We're on the same day now. Check to see how the start and end times are related
				// first.
				else if (workdate.getTime() == tempdate.getTime()) {
					if (DateUtility.compareTime(starttime, sladate) >= 0) {
						minsOffset += amountofTime;

						if (minsOffset >= melindaminutes) {
							// Goes back from the end of this period by the overshoot; for example
							// a 480-minute period that pushes the total 60 past the target ends at
							// start plus 420 minutes.
							return DateUtility.addMinutes(DateUtility.combineDate(workdate,
									starttime), (amountofTime - (minsOffset - melindaminutes)));
						}
					} else if ((DateUtility.compareTime(starttime, finishtime) >= 0) // Night
																						// shift
																						// situation
							|| (DateUtility.compareTime(finishtime, sladate) > 0)) // has some part
																					// during today
																					// after
																					// sladate
					{
						// still crossed midnight or not crossing midnight
						if (DateUtility.compareTime(starttime, finishtime) != 0 || amountofTime != 0) {
							// count the part of the period after sladate
							int cmins = amountofTime - DateUtility.timeDiff(sladate, starttime);

							if (cmins > 0) {
								minsOffset += cmins;
								if (minsOffset >= melindaminutes) {

									return DateUtility.addMinutes(sladate, melindaminutes);
								}

							}
						}
					}
				} else {
					// Future workdates add their full length.
					minsOffset += amountofTime;

					if (minsOffset >= melindaminutes) {
						return DateUtility.addMinutes(DateUtility.combineDate(workdate, starttime),
								(amountofTime - (minsOffset - melindaminutes)));
					}
				}

				// using the above, we're handling workdates in the past, but also in the future
				slaTimesIndex++;
			}

			// we've exhausted all of our records without finding one big enough, so let's return
			// the largest one we can

			if (workdate == null) {
				// No work periods at all: the result is plain elapsed minutes.
				return DateUtility.addMinutes(sladate, melindaminutes);
			}

			// Working time ran out: the remaining minutes are added past the end of the last
			// period, ignoring the calendar.
			return DateUtility.addMinutes(DateUtility.combineDate(workdate, finishtime),
					(melindaminutes - minsOffset));
		}

	}
}
