/*
 * Checks and applies status changes for a ticket record held as a StatefulMbo. canChangeStatus
 * translates the current and desired values to internal statuses through the record's status list
 * and rejects moves that are not in the allowed-from lists. It then checks signature option access
 * for the desired status, unless the record is still being added. changeStatus refuses dates
 * before the stored status date and refuses closing while labor transactions remain. It then
 * writes the status and any side fields, and writes the status date last. The internalProcess
 * field carries a flag from canChangeStatus to checkUserSecurity, so those two calls must run in
 * that order on the same handler.
 */
package psdi.app.ticket;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.security.ProfileRemote;
import psdi.util.BitFlag;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TKStatusHandler extends StatusHandler
{
	/**
	 * The record whose status is managed, cached by the constructor and used for every read and
	 * write below.
	 */
	StatefulMbo parent = null;
	/**
	 * Read once at construction and passed to every translation, so all status comparisons below
	 * use internal values.
	 */
	String statuslistname = null;
	/**
	 * Overwritten by each canChangeStatus call and read by checkUserSecurity; it keeps the last
	 * value between calls.
	 */
	private boolean internalProcess = false;

	/**
	 * Each list names the current internal statuses from which the matching target status may be
	 * reached. Membership is tested with String.indexOf on the comma-joined text, not by splitting
	 * it.
	 */
	private static final String newList = "NEW,DRAFT";
	private static final String queuedList = "NEW,QUEUED,INPROG,APPR,PENDING,RESOLVED,SLAHOLD";
	private static final String inprogList = "NEW,QUEUED,INPROG,APPR,PENDING,RESOLVED,SLAHOLD";
	private static final String pendingList = "NEW,QUEUED,INPROG,APPR,PENDING,RESOLVED,SLAHOLD";
	private static final String resolvedList = "NEW,QUEUED,INPROG,APPR,APPLM,PENDING,RESOLVED,SLAHOLD";
	private static final String closeList = "NEW,QUEUED,INPROG,PENDING,APPR,RESOLVED,SLAHOLD";
	private static final String applmList = "NEW";
	private static final String appfmList = "NEW,APPLM";
	private static final String apprList = "NEW,APPFM,APPLM";
	
	public TKStatusHandler(StatefulMbo sm)
	{
		super(sm);
		parent = sm;
		statuslistname = parent.getStatusListName();
	}

	/**
	 * This method does not allow status transitions that are not permitted.
	 */
	private void possibleStatusChange(String currentMaxStatus, String desiredMaxStatus)
			throws MXException, RemoteException
	{
		// Ticket id, class and current external status are passed as message parameters to each
		// access exception below.
		Object param[] = new Object[3];
		param[0] = parent.getString("ticketid");
		param[1] = parent.getString("class");
		param[2] = parent.getString("status");

                // Example: desired NEW from current QUEUED gives "NEW,DRAFT".indexOf("QUEUED") ==
                // -1, so the call throws. A desired status that matches none of the nine checks
                // passes unchecked.
                if (desiredMaxStatus.equals("NEW") && !(newList.indexOf(currentMaxStatus) != -1))
                    {
                        throw new MXAccessException("ticket", "new", param); 
                    }

                if (desiredMaxStatus.equals("QUEUED") && !(queuedList.indexOf(currentMaxStatus) != -1))
                    {
                        throw new MXAccessException("ticket", "assign", param); 
                    }

                if (desiredMaxStatus.equals("INPROG") && !(inprogList.indexOf(currentMaxStatus) != -1))
                    {
                        throw new MXAccessException("ticket", "inprog", param);
                    }
		
                if (desiredMaxStatus.equals("PENDING") && !(pendingList.indexOf(currentMaxStatus) != -1))
                    {
                        throw new MXAccessException("ticket", "pending", param);
                    }

                if (desiredMaxStatus.equals("RESOLVED") && !(resolvedList.indexOf(currentMaxStatus) != -1))
                    {
                        throw new MXAccessException("ticket", "resolved", param);
                    }
                
                if (desiredMaxStatus.equals("CLOSED") && !(closeList.indexOf(currentMaxStatus)!= -1))
                    {
                        throw new MXAccessException("ticket", "closed", param);
                    }
                // The three approval targets report refusals as application exceptions with
                // message codes, not access exceptions. Example: APPR from APPFM passes because
                // "NEW,APPFM,APPLM" contains APPFM.
                if (desiredMaxStatus.equals("APPLM") && !(applmList.indexOf(currentMaxStatus)!= -1))
                    {
                        throw new TSDApplicationException(TSDCommonMessage.CTGRD0060E_applm);
                    }
                if (desiredMaxStatus.equals("APPFM") && !(appfmList.indexOf(currentMaxStatus)!= -1))
                    {
                        throw new TSDApplicationException(TSDCommonMessage.CTGRD0061E_appfm);
                    }
                if (desiredMaxStatus.equals("APPR") && !(apprList.indexOf(currentMaxStatus)!= -1))
                    {
                        throw new TSDApplicationException(TSDCommonMessage.CTGRD0062E_appr);
                    }		
            }
	
	
	
	/**
	 * HISTEDIT is always refused. Any other status goes to the one-argument checkUserSecurity,
	 * whose body is empty, so no further check happens here.
	 */
	public void checkStatusChangeAuthorization(String desiredStatus)
			throws MXException, RemoteException
	{
		String desiredMaxStatus = parent.getTranslator().toInternalString(
				statuslistname, desiredStatus);

		if (desiredMaxStatus.equals("HISTEDIT"))
		{
			throw new MXAccessException("access", "notauthorized");
		}
		checkUserSecurity(desiredMaxStatus);
	}

	/**
	 * Validates a status change.
	 */
	public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier)
			throws MXException, RemoteException
	{
		// Tests the bit with value 2 in accessModifier. When it is set, checkUserSecurity returns
		// at once and skips the option check.
		internalProcess = new BitFlag(accessModifier).isFlagSet(2L);
		String currentMaxStatus = parent.getTranslator().toInternalString(statuslistname,currentStatus);
		String desiredMaxStatus = parent.getTranslator().toInternalString(statuslistname,desiredStatus);
				
		possibleStatusChange(currentMaxStatus, desiredMaxStatus);

		// New records skip the option check here, and the transition check above still applies.
		if (!parent.toBeAdded())
		{
			// during the add process, user security is handled in checkUserSecurity(String)
			checkUserSecurity(desiredMaxStatus, false);
		}
	}
	// leave this extendable for later
	void checkUserSecurity(String status)
			throws MXException, RemoteException
	{
	}
	/**
	 * The option name is the internal status itself. Example: a move to RESOLVED checks option
	 * "RESOLVED". applevel true asks the user's profile for app option authorization. false
	 * delegates to sigOptionAccessAuthorized. A null or empty app name skips both checks.
	 */
	void checkUserSecurity(String status, boolean applevel)
			throws MXException, RemoteException
	{
		if (internalProcess)
			return;
		String application = parent.getThisMboSet().getApp();
		if ((application != null) && !(application.equals("")))
		{
			String optionName = null;
			optionName = status;

			if (applevel)
			{
				ProfileRemote p = parent.getMboServer().getProfile(parent.getUserInfo());
				if (optionName == null || !p.getAppOptionAuth(application,optionName,null))
					throw new MXAccessException("access", "notauthorized");
			}
			else
				parent.sigOptionAccessAuthorized(optionName);
		}
	}

	/**
	 * Closing is refused if either related set has any row; unapproved labor is checked before
	 * active labor.
	 */
	void canClose(String currentStatus )
			throws MXException, RemoteException
	{
		MboSetRemote unapprovedLabTrans = parent.getMboSet("UNAPPROVEDLABTRANS");
		if (!unapprovedLabTrans.isEmpty())
		{
			throw new MXAccessException("ticket", "unapprovedlabtrans");
		}

		MboSetRemote activeLabTrans = parent.getMboSet("ACTIVELABTRANS");
		if (!activeLabTrans.isEmpty())
		{
			throw new MXAccessException("ticket", "notcloselabtrans");
		}
	}

	/**
	 * Actually change the status.
	 */
	public void changeStatus(String currentStatus, String desiredStatus,
			Date asOfDate, String memo) throws MXException, RemoteException
	{
		// first verify that as of date is correct, we dont want user going back
		// past current status date
		if (asOfDate.getTime() < parent.getDate("statusdate").getTime())
		{
			// Reached only when asOfDate is strictly earlier than statusdate; an equal time
			// passes.
			Object param[] = new Object[1];
			param[0] = parent.getString("ticketid");
			throw new MXApplicationException("ticket", "statusdate", param);
		}
		
		String currentMaxStatus = parent.getTranslator().toInternalString(
				statuslistname, currentStatus);
		String desiredMaxStatus = parent.getTranslator().toInternalString(
				statuslistname, desiredStatus);
		// Runs before any setValue, so a refused close leaves the record unchanged.
		if (desiredMaxStatus.equals("CLOSED"))
		{
			canClose(currentMaxStatus);
		}
		

		// The branch is chosen on the internal value, but the external desiredStatus is what gets
		// stored.
		if (desiredMaxStatus.equals("CLOSED"))
			close(currentMaxStatus, desiredStatus, asOfDate);
		else if (desiredMaxStatus.equals("INPROG"))
			inprog(currentMaxStatus, desiredStatus, asOfDate);
		else if (desiredMaxStatus.equals("RESOLVED"))
			resolve(currentMaxStatus, desiredStatus, asOfDate);
		else
			// for all other statuses
			parent.setValue("status", desiredStatus,	MboConstants.NOACCESSCHECK);
		// Written after the status in every branch, so it always matches the date of the latest
		// change.
		parent.setValue("statusdate", asOfDate, MboConstants.NOACCESSCHECK);
	}


	void close(String currentMaxStatus, String desiredStatus, Date asOfDate)
			throws MXException, RemoteException
	{
		// The history flag is set before the status value is written.
		parent.setValue("historyflag", true, MboConstants.NOACCESSCHECK);
		parent.setValue("status", desiredStatus,MboConstants.NOACCESSCHECK);
	}

	void inprog(String currentMaxStatus, String desiredStatus, Date asOfDate)
			throws MXException, RemoteException
	{
		// Set only the first time. A ticket moved to INPROG twice keeps the first start date.
		if (parent.isNull("ActualStart"))
		{
			parent.setValue("ActualStart", asOfDate,MboConstants.NOACCESSCHECK);
		}
		parent.setValue("status", desiredStatus, MboConstants.NOACCESSCHECK);
	}

	void resolve(String currentMaxStatus, String desiredStatus, Date asOfDate)
			throws MXException, RemoteException
	{
		// Set only when empty, so repeated resolves keep the first finish date.
		if (parent.isNull("ActualFinish"))
		{
			parent.setValue("ActualFinish", asOfDate, MboConstants.NOACCESSCHECK);
		}
		parent.setValue("status", desiredStatus, MboConstants.NOACCESSCHECK);
	}

	/**
	 * The cast throws ClassCastException if the parent is not a Ticket. The status argument is not
	 * consulted.
	 */
	public void updateMboForStatus(String status) throws MXException, RemoteException
	{
		((Ticket)parent).setRelatedSetEditibilityFlags();
		
	}

}
