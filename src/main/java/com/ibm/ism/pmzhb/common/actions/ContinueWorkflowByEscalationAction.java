/*
 * An action that, when a landscape work order status record reads READYCONTINUE, wakes the waiting
 * workflow of the matching work order and then marks the status record STARTED. applyCustomAction
 * reads wonum, siteid and the wait status and date from the record. It loads the work order, and
 * postCommitEventAction completes the wait of the first active instance whose process is in
 * WORKFLOWS. The status record is then reloaded, and STARTED is written only if its wait date
 * still matches the first read. If waking fails, changeWOStatusToFailed saves FAILED before the
 * error is rethrown, and applyCustomAction catches and prints errors from its main block.
 */
package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderStatusMbo;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderStatusMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderStatusMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WFInstanceRemote;
import psdi.workflow.WFInstanceSetRemote;
import psdi.workflow.WorkFlowServiceRemote;

/**
 * Implements ActionCustomClass, so a configured action calls applyCustomAction with the record it
 * runs on, which here must be a landscape work order status record.
 */
public class ContinueWorkflowByEscalationAction implements ActionCustomClass {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
            + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = ContinueWorkflowByEscalationAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Value written to the wait status by changeWOStatusToFailed when completing the workflow wait
     * fails.
     */
    public static final String ATTR_VALUE_WORKORDER_WFWAITSTATUS_FAILED = "FAILED";

    /**
     * Process names accepted by getActiveWfInstanceId; the first active instance whose PROCESSNAME
     * equals one of these is the one woken.
     */
    public static final String[] WORKFLOWS = { "PMZHBSIWWA", "PMZHBSIMOD", "PMZHBSPRSW", "PMZHBSPOSW" };

    @Override
    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    	Throwable t = null;
    	try {
	    	//
	    	// 0. preparation
	    	//
	        MXServer mxServer = MXServer.getMXServer();
			// Any other record type fails this cast, and the outer catch only prints the resulting
			// exception.
			LandscapeWorkorderStatusMbo woStatus = (LandscapeWorkorderStatusMbo) mbo;
			String wonum = woStatus.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
	        String siteid = woStatus.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());
	        String wfWaitStatus = woStatus.getString(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString());
	        String wfWaitStatusDate = woStatus.getString(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUSDATE.toString());
	        // The Date form feeds the millisecond comparison in step 4, while the string form is
	        // used in logs and in the name of the reloaded set.
	        Date wfWaitStatusDateAsDate = woStatus.getDate(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUSDATE.toString());
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WONUM.toString() + "=" + wonum);
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.SITEID.toString() + "=" + siteid);
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString() + "="
	                + wfWaitStatus);
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUSDATE.toString() + "="
	                + wfWaitStatusDate);
	
	        //
	        // 1. checking work order wfWaitStatus, to avoid running condition
	        //
	        boolean isReadyToContinueTop = (("READYCONTINUE").compareTo(wfWaitStatus) == 0);
	        // Only the exact value READYCONTINUE proceeds; a null status makes compareTo throw,
	        // which lands in the outer catch.
	        if (isReadyToContinueTop) {
	
	            //
	            // 2. do commit event
	            //
                LandscapeWorkorderMboRemote wo = getLandscapeWorkorderForStatusWorkorder(mbo, wonum, siteid);
                // commit event
                try {
                    // The wake-up runs before the status record is touched; if it fails it writes
                    // FAILED and throws, so steps 3 and 4 are skipped.
                    postCommitEventAction(wo);
                } finally {
                    // The work order set is closed whether or not waking succeeded; the null check
                    // covers a lookup that matched no row.
                    if (wo != null) {
                        wo.getThisMboSet().close();
                    }
                }

	            //
	            // 3. reload work order status within the transaction
	            //
                LandscapeWorkorderStatusMboRemote woStatusInTransaction = getStatusWorkorder(mbo, wonum, siteid, wfWaitStatusDate);

	            //
	            // 4. double checking work order wfWaitStatusDate is unchanged
	            //
	            String newWfWaitStatus = woStatusInTransaction.getString(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString());
	            String newWfWaitStatusDate = woStatusInTransaction.getString(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUSDATE.toString());
	            Date newWfWaitStatusDateAsDate = woStatusInTransaction.getDate(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUSDATE.toString());
	            LogHelper.debugNote(LOGGER, CLASS, METHOD, "New " + WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString() + "=" + newWfWaitStatus);
	            LogHelper.debugNote(LOGGER, CLASS, METHOD, "New " + WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUSDATE.toString() + "=" + newWfWaitStatusDate);
	            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Number of millis of new date " + WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUSDATE.toString() + "=" + newWfWaitStatusDateAsDate.getTime());
	            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Number of millis of current date " + WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUSDATE.toString() + "=" + wfWaitStatusDateAsDate.getTime());
	            // Comparing milliseconds tells whether the wait date changed since the first read:
	            // 1000 ms then 1000 ms sets STARTED, but 1000 ms then 2500 ms leaves the record as
	            // the other update left it.
	            if ( (wfWaitStatusDateAsDate.getTime() == newWfWaitStatusDateAsDate.getTime())) {
	            	// No save is called here; the change sits in the set obtained from the
	            	// incoming record.
	            	woStatusInTransaction.setValue(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString(), "STARTED");
	            	woStatusInTransaction.setValue(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUSDATE.toString(), mxServer.getDate());
	                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " + WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString() + " to=" + "STARTED");
	            } else {
	                LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString() + " was already changed in workflow transaction, do not set it here ...");
	            }
	        } else {
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current " + WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString() + " is expected to equals to=" + "READYCONTINUE");
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Do nothing");
	        }
    	} catch (Throwable tAll) {
    		// Every throwable is kept and only printed, so the action reports no error to its
    		// caller.
    		t = tAll;
    	} finally {
    		if (t != null) {
    			t.printStackTrace();
    		}
    	}
    	// Reached on every path, including after a caught error.
    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * The set name combines the relationship name with the first-read wait date, so each date asks
     * for its own set. setWhere then limits it to the work order and site, and getMbo(0) gives the
     * first match or null.
     */
    private LandscapeWorkorderStatusMboRemote getStatusWorkorder(MboRemote mbo, String wonum, String siteid, String wfWaitStatusDate) throws MXException, RemoteException {
		final String METHOD = "getStatusWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        LandscapeWorkorderStatusMboSetRemote woStatusSetInTransaction = (LandscapeWorkorderStatusMboSetRemote) mbo.getMboSet(
				/* mbo set name */
				WASMBO.PMZHBWLSWOSTATUS.PMZHBWLSWOSTATUS.toString() + String.valueOf(wfWaitStatusDate),
				/* mbo set java/mxe class name */
				WASMBO.PMZHBWLSWOSTATUS.PMZHBWLSWOSTATUS.toString(),
				/* where clause */
				"1=1");
        // Replaces the "1=1" clause given when the set was created; both values pass through
        // escapeSql.
        woStatusSetInTransaction.setWhere(WASMBO.A_PMZHBWLSWOSTATUS.WONUM.toString() + " = '" + escapeSql(wonum) + "' and " + WASMBO.A_PMZHBWLSWOSTATUS.SITEID.toString() + " = '" + escapeSql(siteid) + "'");
        LandscapeWorkorderStatusMboRemote woStatusInTransaction = (LandscapeWorkorderStatusMboRemote) woStatusSetInTransaction.getMbo(0);
    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return woStatusInTransaction;
	}

	/**
	 * Builds a PMZHBWLSWO set through MboHelper from the incoming record, filters it by work order
	 * number and site, and returns the first row, or null when none matches; the caller closes the
	 * set.
	 */
	private LandscapeWorkorderMboRemote getLandscapeWorkorderForStatusWorkorder(MboRemote mbo, String wonum, String siteid) throws RemoteException, MXException {
		final String METHOD = "getLandscapeWorkorderForStatusWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    	LandscapeWorkorderMboSetRemote woSet = (LandscapeWorkorderMboSetRemote) MboHelper.getMboSetFromMXServer(
				/* mbo set name */
				WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(),
				/* mbo from mxserver to be used */
				mbo);
		woSet.setWhere(WASMBO.A_PMZHBWLSWO.WONUM.toString() + " = '" + escapeSql(wonum) + "' and " + WASMBO.A_PMZHBWLSWO.SITEID.toString() + " = '" + escapeSql(siteid) + "'");
    	LandscapeWorkorderMboRemote wo = (LandscapeWorkorderMboRemote) woSet.getMbo(0);
    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    	return wo;
	}

	/**
     * Completes the wait of the active main workflow instance of the work order.
     * 
     * @param workorder
     *            The workorder this event action is applied to.
     * @throws MXException
     */
    public void postCommitEventAction(LandscapeWorkorderMboRemote workorder) throws MXException {
    	final String METHOD = "postCommitEventAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        try {
            String[] wfNames = WORKFLOWS;
            // Throws MXApplicationException when no listed process is active, which the catch
            // below turns into FAILED.
            long mainWfInstanceId = getActiveWfInstanceId(wfNames, workorder);
            // Related instance set used only to fetch the instance by its unique id.
            WFInstanceSetRemote wfInstanceSet = (WFInstanceSetRemote) workorder.getMboSet("WFINSTANCE", "WFINSTANCE", "1=1");
            WFInstanceRemote mainWfInstance = (WFInstanceRemote) wfInstanceSet.getMboForUniqueId(mainWfInstanceId);
            // Only an instance paused at a stopping point has its wait completed. Otherwise
            // warnings are logged and no error is raised, so the caller still goes on to set
            // STARTED.
            if(mainWfInstance!=null && mainWfInstance.atStoppingPoint()) {
            	LogHelper.debugNote(LOGGER, CLASS, METHOD, "complete wait for workflow instance " + mainWfInstanceId);
            	mainWfInstance.waitComplete();
            } else {
            	LogHelper.warnNote(LOGGER, CLASS, METHOD, "main workflow instance not at stopping point: " + mainWfInstanceId);
            	LogHelper.warnNote(LOGGER, CLASS, METHOD, "******************************************");
            	LogHelper.warnNote(LOGGER, CLASS, METHOD, "!! possible deadlock situation detected !!");
            	LogHelper.warnNote(LOGGER, CLASS, METHOD, "******************************************");
            }
        } catch (MXException e) {
            // MXException and RemoteException are handled alike: mark the status FAILED, then
            // rethrow under one message key with the cause attached.
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "failed: " + e.toString());
            changeWOStatusToFailed(workorder);
            throw new MXApplicationException("ctjzh", "CTJZH0009E_FAILED_WAKEUP", e);
        } catch (RemoteException e) {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "failed: " + e.toString());
            changeWOStatusToFailed(workorder);
            throw new MXApplicationException("ctjzh", "CTJZH0009E_FAILED_WAKEUP", e);
        }
    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Get the ID of the active workflow that has the matching process designer name.
     * 
     * @param wfNames
     *            The name of the workflows to find the active instance for.
     * @param workorder
     *            The Mbo to whose active {@link WFInstanceRemote WFInstances} to get.
     * @return The requested workflow instance ID.
     * @throws RemoteException
     * @throws MXException
     */
    public long getActiveWfInstanceId(String[] wfNames, MboRemote workorder) throws RemoteException, MXException {
        // The workflow service supplies the active instances of the given record.
        WorkFlowServiceRemote wfService = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");

        // copy the array to a String set
        Set<String> wfNameSet = new HashSet<String>(wfNames.length);
        for (int i = 0; i < wfNames.length; ++i) {
            wfNameSet.add(wfNames[i]);
        }

        WFInstanceSetRemote wfInstanceSet = wfService.getActiveInstances(workorder);
        WFInstanceRemote wfInstance = null;
        final int count = wfInstanceSet.count();
        // Instances are checked in the order of the active-instance set, and the first name match
        // wins.
        for (int i = 0; i < count; ++i) {
            wfInstance = (WFInstanceRemote) wfInstanceSet.getMbo(i);
            if (wfNameSet.contains(wfInstance.getString("PROCESSNAME"))) {
                return wfInstance.getUniqueIDValue();
            }
        }

        // Reached only when no active instance matched; the name array and work order number
        // become message parameters.
        throw new MXApplicationException("pmbcm", "woNoInstanceForWoAndWf", new Object[] { wfNames, workorder.getString("WONUM") });
    }

	/**
	 * Uses its own server set and saves and closes it here, apart from the caller's sets. Any
	 * failure is only printed, so the caller still rethrows the original error.
	 */
	private void changeWOStatusToFailed(LandscapeWorkorderMboRemote workorder) {
		try {
			String wonum = workorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
			String siteid = workorder.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());
			LandscapeWorkorderStatusMboSetRemote woStatusSetInTransaction = (LandscapeWorkorderStatusMboSetRemote) MboHelper
					.getMboSetFromMXServer(
							/* mbo set name */
							WASMBO.PMZHBWLSWOSTATUS.PMZHBWLSWOSTATUS.toString(),
							/* mbo from mxserver to be used */
							workorder);
			woStatusSetInTransaction.setWhere(WASMBO.A_PMZHBWLSWOSTATUS.WONUM.toString() + " = '" + escapeSql(wonum) + "' and "
					+ WASMBO.A_PMZHBWLSWOSTATUS.SITEID.toString() + " = '" + escapeSql(siteid) + "'");
			LandscapeWorkorderStatusMboRemote woStatus = (LandscapeWorkorderStatusMboRemote) woStatusSetInTransaction.getMbo(0);
			woStatus.setValue(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString(), ATTR_VALUE_WORKORDER_WFWAITSTATUS_FAILED);
			woStatus.setValue(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUSDATE.toString(), MXServer.getMXServer().getDate());
			// Saving here makes FAILED and the current server date persist even though the caller
			// goes on to throw.
			woStatusSetInTransaction.save();
			woStatusSetInTransaction.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// doubles single quotes so the value can be used inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
