package com.ibm.tsd.pmcom.webclient.beans;

import com.ibm.tsd.util.PmMboUtil;
import com.ibm.tsd.util.PmUtility;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

/**
 * Status tracking: keeps tracking the time between the last status change date and the current time.
 */
public class PmStatusHistoryBean extends DataBean {

	/**
	 * Relationship name
	 */
	private static final String TICKETSTATUS = "TICKETSTATUS";
	/**
	 * statusdate, on statushistory
	 */
	private static final String CHANGEDATE = "CHANGEDATE";
	/**
	 * attribute holding the time spent in the status
	 */
	private static final String STATUSTRACKING = "STATUSTRACKING";
	/**
	 * Ticket status, to stop tracking for closed ticket.
	 */
	private static final String STATUS = "STATUS";
	/**
	 * internal value of the closed status
	 */
	final static String STATUSCLOSE = "CLOSED";
	/**
	 * Reference time for the elapsed time of the current status.
	 */
	private Date currentDate;
	
	private TsdLogHelper logger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

	public PmStatusHistoryBean() {
	}

	/**
	 * Assume and force the relationship on statushistory is always TICKETSTATUS
	 */
	@Override
	public void setupBean(WebClientSession wcs) {
		super.setupBean(wcs);
		// A configured relationship only produces a warning; it is always replaced with
		// TICKETSTATUS.
		if (parentRelationship != null) {
			logger.warnNote(this.getClass(), "setupBean", new StringBuilder()
					.append(
							"relationship attribute will be overriden: "
									+ parentRelationship).append(" must be ")
					.append(TICKETSTATUS).toString());
		}
		this.parentRelationship = TICKETSTATUS;
	}

	/**
	 * Get the set defined by the TICKETSTATUS relationship.
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		return super.getMboSetRemote();
	}

	private void updateCurrentStatusTime(MboRemote ticketRemote,
			MboSetRemote msr, java.util.Date currentDate) throws MXException,
			RemoteException {
		// An empty history means there is nothing to update and nothing is saved.
		if (msr.isEmpty()) {
			return;
		}

		// Only the latest status record gets its elapsed time updated. Earlier records keep their
		// stored value.
		MboRemote tks = PmUtility.findLatest(msr);
		String currentState = PmMboUtil.internalSynonymValue(STATUS,
				ticketRemote, MXServer.getMXServer().getMaximoDD()
						.getTranslator());
		/* if the ticket is closed, time is stopped */
		if (tks != null && !STATUSCLOSE.equals(currentState)) {
			// The elapsed time runs from this record's change date to the reference date passed
			// in.
			java.util.Date t0 = tks.getDate(CHANGEDATE);
			String elapseTime = simpleElapseTime(currentDate, t0);
			tks.setValue(STATUSTRACKING, elapseTime);
			// The set is saved on every sort while the ticket is not closed.
			msr.save();
		}
	}

	/**
	 * Purpose is update the tracking time for current status
	 */
	@Override
	public synchronized void sort(String sOrderByClause) throws MXException {
		// The sort runs first, so the update below works on the set as just sorted.
		super.sort(sOrderByClause);
		try {
			currentDate = MXServer.getMXServer().getDate();
			updateCurrentStatusTime(mboSetRemote.getOwner(), mboSetRemote,
					currentDate);
		} catch (RemoteException e) {
			handleRemoteException(e);
		}
	}

	/**
	 * 
	 * @param current
	 * @param last
	 * @return format (HH:MM:SS) string
	 */
	protected String simpleElapseTime(Date current, Date last) {
		// Example: 3,723,000 ms gives hour 1, minute 2, second 3, so the result is "01:02:03".
		// Hours do not wrap at 24: 90,000,000 ms gives "25:00:00".
		long dtime = current.getTime() - last.getTime();
		int hour = (int) (dtime / (1000 * 60 * 60));
		int minute = (int) (dtime - hour * 60 * 60 * 1000L) / (60 * 1000);

		int second = (int) (dtime - (hour * 60 * 60 * 1000L + minute * 60 * 1000L)) / 1000;

		// "00" pads each field to at least two digits, so 100 or more hours print with three
		// digits.
		NumberFormat formatter = new DecimalFormat("00");
		String elapseTime = formatter.format(hour) + ":"
				+ formatter.format(minute) + ":" + formatter.format(second);
		return elapseTime;
	}
}
