package com.ibm.ism.pmzhb.was.mbo;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SUMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InOutContainer;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.OutputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.WorkflowHelper;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.util.LogEntryHelper;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageDeploymentMboRemote;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.app.ticket.WorkLog;
import psdi.app.ticket.WorkLogSetRemote;
import psdi.app.workorder.WO;
import psdi.app.workorder.WORemote;
import psdi.app.workorder.WOSetRemote;
import psdi.mbo.MaxMessage;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WFInstanceRemote;
import psdi.workflow.WFInstanceSetRemote;

/**
 * init keeps a single instance in singleton, and eventAction is the entry point for each
 * status-change event. The synchronized helpers lock on that instance, so concurrent events do not
 * interleave updates of the cached mappings and their flags.
 */
public class LandscapeWorkorderStatusChangeListener implements EventListener {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
    "5724-W78\n" + //$NON-NLS-1$
    "(C) Copyright Example Vendor 2010\n" + //$NON-NLS-1$
    "All Rights Reserved\n" + //$NON-NLS-1$
    "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
    " disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	/**
	 * CLASS and LOGGER are passed to every LogHelper call in this class, so all output goes to one
	 * logger with this class as source.
	 */
	private static final Class CLASS = LandscapeWorkorderStatusChangeListener.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Shared by init and destroy: set while the listener is registered, and reset to null by
	 * destroy so that a later init creates and registers a fresh instance.
	 */
	private static LandscapeWorkorderStatusChangeListener singleton = null;


	/**
	 * Wildcard topic: the last dot-separated segment of a matching event name is the new external
	 * status, which getInternalWorkorderStateFromEvent reads back.
	 */
	private final String[] EVENTS = {"maximo.workorder.statuschange.*"};
	/**
	 * Registration handles from the event topic tree, index-aligned with EVENTS so destroy can
	 * unregister EVENTS[i] with registrations[i].
	 */
	private int[] registrations = new int[EVENTS.length];

	private static final String PMZHBLSWO_STATUS_CHANGE = "PMZHBLSWOStatusChange";

	/*
	 * Caches the task mappings of already retrieved top workorders, keyed by WONUM
	 */
	private Map<String, WoTaskToMpTaskMapping> woTaskToMpTaskMappings = null;

	/*
	 * Internal class which stores the information about which workorder tasks are generated from which mptask
	 */
	private class WoTaskToMpTaskMapping {

		/**
		 * Keyed by "mpTaskId_execNodeId_affectedNodeId". The TreeMap orders entries by that
		 * string, so dump lists them lexicographically, e.g. "10_1_2" before "9_1_2".
		 */
		private SortedMap<String, MpTaskInstance> mpTaskInstances = new TreeMap<String, MpTaskInstance>();

		/**
		 * Returns the stored instance for the three ids, or creates, stores and returns an empty
		 * one, so the result is not null. A task missing when the mapping was built therefore
		 * starts out as a group with no tasks.
		 */
		public MpTaskInstance getMpTaskInstance(long mpTaskId, long execNodeId, long affectedNodeId) {
			final String methodName = "getMpTaskInstance";
			// Example: mp task 5, executing node 1 and affected node 2 give the key "5_1_2"; the
			// same triple always maps to the same instance.
			String key = mpTaskId + "_" + execNodeId + "_" + affectedNodeId;
			if (mpTaskInstances.containsKey(key)) {
				LogHelper.debugNote(LOGGER, CLASS, methodName, "MpTaskInstance exists for key " + key);
				return mpTaskInstances.get(key);
			}
			LogHelper.debugNote(LOGGER, CLASS, methodName, "MpTaskInstance created for key " + key);
			MpTaskInstance mpTaskInstance = new MpTaskInstance(mpTaskId, execNodeId, affectedNodeId);
			mpTaskInstances.put(key, mpTaskInstance);
			return mpTaskInstance;
		}

		/**
		 * Logs every instance through its toString; it is called only when debug logging is
		 * enabled, from getWoTaskToMpTaskMapping.
		 */
		public void dump() {
			final String methodName = "dump";
			LogHelper.debugNote(LOGGER, CLASS, methodName, "WoTaskToMpTaskMapping DUMP:");
			String dumpStr = "\n";
			Iterator<String> iter = mpTaskInstances.keySet().iterator();
			while (iter.hasNext()) {
				MpTaskInstance mpTaskInstance = mpTaskInstances.get(iter.next());
				dumpStr += mpTaskInstance.toString() + "\n";
			}
			LogHelper.debugNote(LOGGER, CLASS, methodName, dumpStr);
		}

	}

	/*
	 * Internal class which stores information about each mptask
	 */
	private class MpTaskInstance {

		/**
		 * Same composite key the owning mapping uses, kept here only for log output.
		 */
		String key;

		/**
		 * Per-job-task flags for one mp task instance. addJobTask puts an id into both maps, while
		 * the setters below may add an id to only one of them.
		 */
		private Map<Long, Boolean> jobTasksStarted = new HashMap<Long, Boolean>();
		private Map<Long, Boolean> jobTasksCompleted = new HashMap<Long, Boolean>();

		public MpTaskInstance(long mpTaskId, long execNodeId, long affectedNodeId) {
			this.key = mpTaskId + "_" + execNodeId + "_" + affectedNodeId;
		}

		/**
		 * Registers a job task as neither started nor completed. getWoTaskToMpTaskMapping then
		 * sets the flags from the statuses it found in the database.
		 */
		public void addJobTask(long jobTaskId) {
			final String methodName = "addJobTask";
			LogHelper.debugNote(LOGGER, CLASS, methodName, key + " jobTaskId " + jobTaskId);
			jobTasksStarted.put(jobTaskId,  false);
			jobTasksCompleted.put(jobTaskId,  false);
		}

		/**
		 * The setters overwrite the entry, so setting the same id twice has no further effect.
		 */
		public void setJobTaskStarted(long jobTaskId) {
			final String methodName = "setJobTaskStarted";
			LogHelper.debugNote(LOGGER, CLASS, methodName, key + " jobTaskId " + jobTaskId);
			jobTasksStarted.put(jobTaskId,  true);
		}

		public void setJobTaskCompleted(long jobTaskId) {
			final String methodName = "setJobTaskCompleted";
			LogHelper.debugNote(LOGGER, CLASS, methodName, key + " jobTaskId " + jobTaskId);
			jobTasksCompleted.put(jobTaskId,  true);
		}

		/**
		 * True if any job task other than currentJobTaskId is flagged started.
		 * checkOperationStarted flags the current task first and negates this result. Example with
		 * tasks 10 and 11, both unstarted: 10 starts, 11 is false, the result is false and the
		 * start is reported; then 11 starts, 10 is true, the result is true and nothing is
		 * reported.
		 */
		public boolean isStarted(long currentJobTaskId) {
			final String methodName = "isStarted";
			Iterator<Long> iter = jobTasksStarted.keySet().iterator();
			while (iter.hasNext()) {
				long jobTaskId = iter.next();
				// current started one is fine
				if (jobTaskId == currentJobTaskId)
					continue;
				// at least one other than current one should be marked as executed
				if (jobTasksStarted.get(jobTaskId)) {
					LogHelper.debugNote(LOGGER, CLASS, methodName, "true");
					return true;
				}
			}
			LogHelper.debugNote(LOGGER, CLASS, methodName, "false");
			return false;
		}
		/**
		 * True only when every entry of the completed map is flagged; an instance with no entries
		 * returns true. Example: for tasks 10 and 11 it is false after 10 completes and true once
		 * 11 completes too.
		 */
		boolean isCompleted() {
			final String methodName = "isCompleted";
			Iterator<Long> iter = jobTasksCompleted.keySet().iterator();
			while (iter.hasNext()) {
				long jobTaskId = iter.next();
				if (!jobTasksCompleted.get(jobTaskId)) {
					LogHelper.debugNote(LOGGER, CLASS, methodName, "false");
					return false;
				}
			}
			LogHelper.debugNote(LOGGER, CLASS, methodName, "true");
			return true;
		}

		/**
		 * Returns the key view of the started map rather than a copy; shareInOutContainers reads
		 * it only while holding the listener lock.
		 */
		public Set<Long> getJobTaskIds() {
			return jobTasksStarted.keySet();
		}

		/**
		 * Debug text: the key, then id:flag pairs for started (SJTs) and completed (CJTs) tasks,
		 * e.g. "5_1_2 - SJTs - 10:true;11:false; - CJTs - 10:false;11:false;".
		 */
		@Override
		public String toString() {
			String str = key;
			str += " - SJTs - ";
			Iterator<Long> iter = jobTasksStarted.keySet().iterator();
			while (iter.hasNext()) {
				long jobTaskId = iter.next();
				str += jobTaskId + ":" + jobTasksStarted.get(jobTaskId) + ";";
			}
			str += " - CJTs - ";
			iter = jobTasksCompleted.keySet().iterator();
			while (iter.hasNext()) {
				long jobTaskId = iter.next();
				str += jobTaskId + ":" + jobTasksCompleted.get(jobTaskId) + ";";
			}
			return str;
		}

	}

	/**
	 * Private so that instances come only through init. It registers this listener for each topic
	 * in EVENTS and keeps the handles for destroy; registration failures propagate as
	 * RemoteException or MXException.
	 */
	private LandscapeWorkorderStatusChangeListener() throws RemoteException,
	MXException {

		singleton = this;
		// The mapping cache starts empty; an entry appears on the first operation event of each
		// top workorder.
		this.woTaskToMpTaskMappings = new HashMap<String, WoTaskToMpTaskMapping>();
		int numEvents = EVENTS.length;
		for (int i = 0; i < numEvents; i++) {
			this.registrations[i] = MXServer.getEventTopicTree().register(
					EVENTS[i], this);
		}
	}

	/**
	 * Creates and registers the listener on the first call and returns the same instance
	 * afterwards, until destroy clears it.
	 */
	public static LandscapeWorkorderStatusChangeListener init()
	throws RemoteException, MXException {
		if (singleton == null) {
			singleton = new LandscapeWorkorderStatusChangeListener();
		}
		return singleton;

	}

	/**
	 * Accepts every event; filtering happens in eventAction by object type and workorder kind.
	 */
	public boolean eventValidate(EventMessage em) throws MXException {
		return true;
	}

	/**
	 * No work before save; all handling runs in eventAction.
	 */
	public void preSaveEventAction(EventMessage em) throws MXException {
	}

	/**
	 * Handles one status-change event. Only the internal states INPRG and COMP cause work, and
	 * other states fall through. A RemoteException is logged and swallowed here, while an
	 * MXException from the helpers propagates to the event framework.
	 */
	public void eventAction(EventMessage em) throws MXException {
		final String METHOD = "eventAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		Object obj = em.getEventObject();
		String eventName = em.getEventName();

		try {
			// Events whose object is not a WO are ignored.
			if (obj instanceof WO) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "eventName:" + eventName);
				WO wo = (WO) obj;
				// The internal status is derived from the event name, not read from the WO's
				// STATUS field.
				String internalWorkorderState = getInternalWorkorderStateFromEvent(wo, eventName);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "internalWorkorderState:" + internalWorkorderState);

				String wonum = wo.getString("WONUM");
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "WONUM: " + wonum);

				// The checks run in this order and only the first match is handled: a top
				// landscape workorder (no parent and a PMZHBWLSWO row), then a landscape operation
				// workorder, then an operation workorder under a top landscape workorder.
				if (isLandscapeWorkorder(wo)) {
					//handle workflow is started/completed
					LandscapeWorkorderMbo lswo = getAsLandscapeWorkorder(wo);

					// Start and completion of the top workorder drive the management plan life
					// cycle; completion runs the full chain in managementPlanCompleted.
					if (internalWorkorderState.equals("INPRG")) {
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "Top Workorder started: " + wonum);
						managementPlanStarted(lswo);
					} else if (internalWorkorderState.equals("COMP")) {
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "Top Workorder completed: " + wonum + " -> notify topology and service instance");
						managementPlanCompleted(lswo);
					}
				} else if (isLandscapeOperationWorkorder(wo)){
					// For this kind of workorder the start or completion is only logged; no
					// records are changed.
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "in LS Operation");

					LandscapeWorkorderMbo lswo = getAsLandscapeWorkorder(wo);
					wonum = lswo.getString("WONUM");
					if (internalWorkorderState.equals("INPRG")) {
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "Workflow is started");
					} else if (internalWorkorderState.equals("COMP")) {
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "Workflow is completed");
					}
				} else if (isOperationWorkorder(wo)) {

					// Operation workorder: its JOBTASKID locates the generated-task row, and its
					// WOSEQUENCE identifies the operation to the management plan and the
					// containers.
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "in Operation");
					wonum = wo.getString("WONUM");

					String siteid = wo.getString("SITEID");
					String operationId = wo.getString("JPNUM");
					long operationSequence = wo.getLong("WOSEQUENCE");
					long jobTaskId = wo.getLong("JOBTASKID");

					// The top landscape workorder above this operation owns the cached task
					// mapping, the containers and the job plan id used below.
					LandscapeWorkorderMboRemote managementPlanWorkorder = LandscapeWorkorderHelper.getTopLandscapeWorkorder(wo);

					if (internalWorkorderState.equals("INPRG")) {
						// Reported only if no other job task of the same mp task instance was
						// already started.
						boolean operationStarted = checkOperationStarted(jobTaskId, managementPlanWorkorder);
						if (operationStarted) {
							LogHelper.debugNote(LOGGER, CLASS, METHOD, "Operation " + operationId + ":" + operationSequence + " is started");
							operationStarted(wonum, siteid, operationId, operationSequence, managementPlanWorkorder);
						}
					} else if (internalWorkorderState.equals("COMP")) {
						// Reported only once every job task of the same instance is completed.
						// Until then, this task's container values are handed on to the other
						// tasks of its group.
						boolean operationCompleted = checkOperationCompleted(jobTaskId, managementPlanWorkorder);
						if (operationCompleted) {
							LogHelper.debugNote(LOGGER, CLASS, METHOD, "Operation " + operationId + ":" + operationSequence + " is completed");
							operationCompleted(wonum, siteid, operationId, operationSequence, managementPlanWorkorder);
						} else {
							// share container content with other workorder tasks from same mp task (same execution and affected node)
							shareInOutContainers(jobTaskId, operationSequence, managementPlanWorkorder);
						}
					}
				}
			}
		} catch (RemoteException re) {
			// Only the message is logged, and the event then ends like a handled one.
			logRemoteException(re);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * This method copies the finished job task's input and output container values to the other
	 * job tasks which belong to the same mp task instance.
	 * @param jobTaskId
	 * @param operationSequence
	 * @param managementPlanWorkorder
	 * @throws RemoteException
	 * @throws MXException
	 */
	private synchronized void shareInOutContainers(long jobTaskId,
			long operationSequence, LandscapeWorkorderMboRemote managementPlanWorkorder)
			throws RemoteException, MXException {
		// Locks the listener like the check methods, so the mapping and its flags are read
		// consistently. It runs only for a completed operation whose group still has unfinished
		// tasks, or one with no generated-task row.
		final String methodName = "shareInOutContainers";
		LogHelper.debugEntry(LOGGER, CLASS, "shareInOutContainers", null);

		WoTaskToMpTaskMapping woTaskToMpTaskMapping = getWoTaskToMpTaskMapping(managementPlanWorkorder);

		// The job plan id is read from the top workorder's classification spec, not from the JPNUM
		// attribute that is used when the mapping is built.
		long jobPlanID =  managementPlanWorkorder.getSpecLong(COMMONCLASSIFICATION.
				A_PMZHBCLSWOCLASS.
				PMZHB_JOBPLANID.toString());

		// Selects the generated-task row of this job task within any job plan number that belongs
		// to that job plan id. Example: job plan id 42 and job task 7 give rows whose job plan
		// number is listed under JOBPLANID 42 and whose job task id is 7.
		String generatedTasksWhereClause =
			SCMBO.A_PMZHBSGJT.JPNUM + " IN (SELECT JPNUM FROM JOBPLAN WHERE JOBPLANID = " +
			jobPlanID + ")" +
			" AND " + SCMBO.A_PMZHBSGJT.JOBTASKID + " = " + jobTaskId;

		LogHelper.debugNote(LOGGER, CLASS, methodName, "WHERE Clause for finding generated task: " + generatedTasksWhereClause);

		// The relationship name includes the job task id, so each job task gets its own named set
		// on the top workorder.
		MboSetRemote generatedTaskSet = managementPlanWorkorder.getMboSet(
				"GENERATEDTASKS_" + jobTaskId,
				SCMBO.PMZHBSGJT.PMZHBSGJT.toString(),
				generatedTasksWhereClause);

		// Without a generated-task row nothing is shared; the warning text is the same as in the
		// check methods.
		if (generatedTaskSet == null || generatedTaskSet.count() == 0) {

			LogHelper.warnNote(LOGGER, CLASS, methodName, "no generated tasks found for completed operation");

		} else {

			// Only the first matching row is used; its mp task, executing node and affected node
			// locate the group in the cached mapping.
			MboRemote generatedTask = generatedTaskSet.getMbo(0);
			long mpTaskId = generatedTask.getLong(SCMBO.A_PMZHBSGJT.PMZHBSMPLTID.toString());
			long genJobTaskId = generatedTask.getLong(SCMBO.A_PMZHBSGJT.JOBTASKID.toString());
			long execNodeId = generatedTask.getLong(SCMBO.A_PMZHBSGJT.PMZHBWTNID_MANAGED_FROM_NODE.toString());
			long affectedNodeId = generatedTask.getLong(SCMBO.A_PMZHBSGJT.PMZHBWTNID_MANAGED_TO_NODE.toString());
			LogHelper.debugNote(
					LOGGER,
					CLASS,
					methodName,
					"Found generated task " + genJobTaskId +
					" for mpTaskId " + mpTaskId + " and executing node " + execNodeId + " and affected node " + affectedNodeId);

			// If this key was not cached, an empty group is created here; its job task set is then
			// empty and the size check below skips sharing.
			MpTaskInstance mpTaskInstance = woTaskToMpTaskMapping.getMpTaskInstance(mpTaskId, execNodeId, affectedNodeId);

			Set<Long> allJobTaskIds = mpTaskInstance.getJobTaskIds();
			// only needed if there are other job tasks in this mp task instance
			if (allJobTaskIds.size() > 1) {

				InputContainer ic = managementPlanWorkorder.getInputContainer();
				// Collects only the values that this operation itself set, keyed by name; the
				// source sequence is the completed operation's WOSEQUENCE.
				Map<String, String> icValues = ic.getAllValuesForOperationSetByOperation(operationSequence);

				if (LogHelper.isDebugEnabled(LOGGER)) {
					LogHelper.debugNote(LOGGER, CLASS, methodName, "InputContainer values set by operation " + operationSequence);
					for (String name : icValues.keySet()) {
						// Encrypted values are printed as asterisks, so only plain values reach
						// the debug log.
						String value = (ic.isEncryptedValue(operationSequence, name)) ? "*****" : icValues.get(name);
						LogHelper.debugNote(LOGGER, CLASS, methodName, name + " = " + value);
					}
				}

				OutputContainer oc = managementPlanWorkorder.getOutputContainer();
				Map<String, String> ocValues = oc.getAllValuesForOperationSetByOperation(operationSequence);

				if (LogHelper.isDebugEnabled(LOGGER)) {
					LogHelper.debugNote(LOGGER, CLASS, methodName, "OutputContainer values set by operation " + operationSequence);
					for (String name : ocValues.keySet()) {
						String value = (oc.isEncryptedValue(operationSequence, name)) ? "*****" : ocValues.get(name);
						LogHelper.debugNote(LOGGER, CLASS, methodName, name + " = " + value);
					}
				}

				// Skips the per-task lookups when the operation set no values in either container.
				if (icValues.size()>0 || ocValues.size()>0) {

					for(long jtId : allJobTaskIds) {
						if (jtId == jobTaskId)
							continue;
						// Finds the other task's WOACTIVITY by job task id under the top
						// workorder. A task without such a row is skipped, and only the first
						// row's WOSEQUENCE is used as the target.
						MboSetRemote woaSet = managementPlanWorkorder.getMboSet("WOACTIVITY_" + jtId, "WOACTIVITY", "JOBTASKID = " + jtId);
						if (woaSet.count() > 0) {
							MboRemote woa = woaSet.getMbo(0);
							// Input values go to the input container and output values to the
							// output container, each under the other task's sequence.
							long woaSequence = woa.getLong("WOSEQUENCE");
							//copy input cotainer values
							copyInOutContainerValues(icValues, ic, operationSequence, woaSequence);
							//copy output container values
							copyInOutContainerValues(ocValues, oc, operationSequence, woaSequence);
						}
					}

				}
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, "shareInOutContainers", null);
	}

	/**
	 * Copies each name/value pair from one operation sequence to another within the same
	 * container, keeping the encrypted flag of the source entry. A failure on one name is logged
	 * and printed and the loop moves on, so one bad entry does not stop the rest.
	 */
	private void copyInOutContainerValues(Map<String, String> inOutValues,
			InOutContainer inOutContainer,
			long origOperationSequence, long targetOperationSequence) {
		final String methodName = "copyInOutContainerValues";
		LogHelper.debugEntry(LOGGER, CLASS, "copyInOutContainerValues", null);

		for (String name : inOutValues.keySet()) {
			try {
				// Encryption is checked per name on the source sequence, and encrypted source
				// values are written with setEncryptedValue.
				if (inOutContainer.isEncryptedValue(origOperationSequence, name)) {
					inOutContainer.setEncryptedValue(targetOperationSequence, name, inOutValues.get(name), false);
				} else {
					inOutContainer.setValue(targetOperationSequence, name, inOutValues.get(name), false);
				}
			} catch (Throwable t) {
				// Only the name and the two sequences are logged; the value itself is not included
				// in the message.
				LogHelper.errorNote(LOGGER,
						CLASS,
						methodName,
						"Error while copying InOutContainer parameter " + name +
						" from operation sequence " + origOperationSequence +
						" to operation sequnece " + targetOperationSequence
				);
				t.printStackTrace();
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, "copyInOutContainerValues", null);
	}

	/**
	 * Marks this job task started in its group and returns true only if no other task of the group
	 * was marked started before. It returns false when no generated-task row exists.
	 */
	private synchronized boolean checkOperationStarted(long jobTaskId, LandscapeWorkorderMboRemote managementPlanWorkorder)
	throws RemoteException, MXException {

		final String methodName = "checkOperationStarted";
		LogHelper.debugEntry(LOGGER, CLASS, "checkOperationStarted", null);

		boolean operationStarted = false;

		// Building the mapping reads the current statuses from the database. On the first event
		// for a top workorder, the flags therefore reflect everything already started or completed
		// at that time.
		WoTaskToMpTaskMapping woTaskToMpTaskMapping = getWoTaskToMpTaskMapping(managementPlanWorkorder);

		long jobPlanID =  managementPlanWorkorder.getSpecLong(COMMONCLASSIFICATION.
				A_PMZHBCLSWOCLASS.
				PMZHB_JOBPLANID.toString());

		String generatedTasksWhereClause =
			SCMBO.A_PMZHBSGJT.JPNUM + " IN (SELECT JPNUM FROM JOBPLAN WHERE JOBPLANID = " +
			jobPlanID + ")" +
			" AND " + SCMBO.A_PMZHBSGJT.JOBTASKID + " = " + jobTaskId;

		LogHelper.debugNote(LOGGER, CLASS, methodName, "WHERE Clause for finding generated task: " + generatedTasksWhereClause);

		MboSetRemote generatedTaskSet = managementPlanWorkorder.getMboSet(
				"GENERATEDTASKS_" + jobTaskId,
				SCMBO.PMZHBSGJT.PMZHBSGJT.toString(),
				generatedTasksWhereClause);

		if (generatedTaskSet == null || generatedTaskSet.count() == 0) {

			LogHelper.warnNote(LOGGER, CLASS, methodName, "no generated tasks found for completed operation");

		} else {

			MboRemote generatedTask = generatedTaskSet.getMbo(0);
			long mpTaskId = generatedTask.getLong(SCMBO.A_PMZHBSGJT.PMZHBSMPLTID.toString());
			long genJobTaskId = generatedTask.getLong(SCMBO.A_PMZHBSGJT.JOBTASKID.toString());
			long execNodeId = generatedTask.getLong(SCMBO.A_PMZHBSGJT.PMZHBWTNID_MANAGED_FROM_NODE.toString());
			long affectedNodeId = generatedTask.getLong(SCMBO.A_PMZHBSGJT.PMZHBWTNID_MANAGED_TO_NODE.toString());
			LogHelper.debugNote(LOGGER, CLASS, methodName, "Found generated task " + genJobTaskId + " for mpTaskId " + mpTaskId + " and executing node " + execNodeId + " and affected node " + affectedNodeId);

			MpTaskInstance mpTaskInstance = woTaskToMpTaskMapping.getMpTaskInstance(mpTaskId, execNodeId, affectedNodeId);
			// The flag is set before the test, but isStarted ignores the current task, so the
			// order does not change this result. The mark matters for the next task of the group.
			mpTaskInstance.setJobTaskStarted(genJobTaskId);

			operationStarted = !mpTaskInstance.isStarted(genJobTaskId);

		}

		LogHelper.debugExit(LOGGER, CLASS, "checkOperationStarted", "result = " + operationStarted);

		return operationStarted;
	}

	/**
	 * Marks this job task completed and returns true only when all tasks of its group are
	 * completed. It returns false when no generated-task row exists; eventAction then calls
	 * shareInOutContainers, which logs the same warning.
	 */
	private synchronized boolean checkOperationCompleted(long jobTaskId, LandscapeWorkorderMboRemote managementPlanWorkorder)
	throws RemoteException, MXException {

		final String methodName = "checkOperationCompleted";
		LogHelper.debugEntry(LOGGER, CLASS, "checkOperationCompleted", null);

		boolean operationCompleted = false;

		WoTaskToMpTaskMapping woTaskToMpTaskMapping = getWoTaskToMpTaskMapping(managementPlanWorkorder);

		long jobPlanID =  managementPlanWorkorder.getSpecLong(COMMONCLASSIFICATION.
				A_PMZHBCLSWOCLASS.
				PMZHB_JOBPLANID.toString());

		String generatedTasksWhereClause =
			SCMBO.A_PMZHBSGJT.JPNUM + " IN (SELECT JPNUM FROM JOBPLAN WHERE JOBPLANID = " +
			jobPlanID + ")" +
			" AND " + SCMBO.A_PMZHBSGJT.JOBTASKID + " = " + jobTaskId;

		LogHelper.debugNote(LOGGER, CLASS, methodName, "WHERE Clause for finding generated task: " + generatedTasksWhereClause);

		MboSetRemote generatedTaskSet = managementPlanWorkorder.getMboSet(
				"GENERATEDTASKS_" + jobTaskId,
				SCMBO.PMZHBSGJT.PMZHBSGJT.toString(),
				generatedTasksWhereClause);


		if (generatedTaskSet == null || generatedTaskSet.count() == 0) {

			LogHelper.warnNote(LOGGER, CLASS, methodName, "no generated tasks found for completed operation");

		} else {

			MboRemote generatedTask = generatedTaskSet.getMbo(0);
			long mpTaskId = generatedTask.getLong(SCMBO.A_PMZHBSGJT.PMZHBSMPLTID.toString());
			long genJobTaskId = generatedTask.getLong(SCMBO.A_PMZHBSGJT.JOBTASKID.toString());
			long execNodeId = generatedTask.getLong(SCMBO.A_PMZHBSGJT.PMZHBWTNID_MANAGED_FROM_NODE.toString());
			long affectedNodeId = generatedTask.getLong(SCMBO.A_PMZHBSGJT.PMZHBWTNID_MANAGED_TO_NODE.toString());

			LogHelper.debugNote(
					LOGGER,
					CLASS,
					methodName,
					"Found generated task " + genJobTaskId +
					" for mpTaskId " + mpTaskId +
					" and executing node " + execNodeId +
					" and affected node " + affectedNodeId);

			MpTaskInstance mpTaskInstance = woTaskToMpTaskMapping.getMpTaskInstance(mpTaskId, execNodeId, affectedNodeId);
			// Example: a group with tasks 10 and 11. When 10 completes, 11 is still false, the
			// result is false and values are shared. When 11 completes, both are true, the result
			// is true and the after-execution notice is sent once.
			mpTaskInstance.setJobTaskCompleted(genJobTaskId);

			operationCompleted = mpTaskInstance.isCompleted();

		}

		LogHelper.debugExit(LOGGER, CLASS, "checkOperationCompleted", "result = " + operationCompleted);

		return operationCompleted;
	}

	/**
	 * Returns the cached grouping for the top workorder's WONUM, building it on first use. It is
	 * built once per WONUM until releaseWoTaskToMpTaskMapping removes it, so later status changes
	 * are tracked only through the check methods, not reread.
	 */
	private synchronized WoTaskToMpTaskMapping getWoTaskToMpTaskMapping(
			LandscapeWorkorderMboRemote managementPlanWorkorder
			) throws RemoteException, MXException {

		final String methodName = "getWoTaskToMpTaskMapping";
		LogHelper.debugEntry(LOGGER, CLASS, "getWoTaskToMpTaskMapping", null);

		WoTaskToMpTaskMapping mapping = null;

		String wonum = managementPlanWorkorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());

		LogHelper.debugNote(LOGGER, CLASS, methodName, "Trying to get mappings for WONUM: " + wonum);

		// Cache hit: the stored flags are used as they are.
		if (woTaskToMpTaskMappings.containsKey(wonum)) {

			mapping = woTaskToMpTaskMappings.get(wonum);

		} else {

			// get information about started and completed jobtasks
			// get all workorder tasks of current workorder
			// we use this code only to get information about job tasks which are started and completed
			List<Long> startedJobTasks = new LinkedList<Long>();
			List<Long> completedJobTasks = new LinkedList<Long>();
			// Job task statuses are gathered from two relationships of the top workorder. A job
			// task found in both just appears twice in the lists, which contains() tolerates.
			MboSetRemote woActivities = managementPlanWorkorder.getMboSet("WOACTIVITY");
			MboSetRemote woChildren = managementPlanWorkorder.getMboSet("SHOWCHILDREN");

			// get translator
			Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();

			// Each activity's job task id is recorded under the lists its translated status
			// qualifies for.
			for (int i=0; i<woActivities.count(); i++) {
				MboRemote woActivity = woActivities.getMbo(i);
				long jobTaskId = woActivity.getLong("JOBTASKID");
				String externalState = woActivity.getString("STATUS");
				// STATUS holds the external value; translating through the WOSTATUS domain lets
				// synonym statuses count as their internal state.
				String wostate = translator.toInternalString("WOSTATUS", externalState, woActivity);

				// COMP, CAN and CLOSE count as both started and completed; INPRG counts only as
				// started.
				if (isWorkorderStartedState(wostate) )
					startedJobTasks.add(jobTaskId);
				if (isWorkorderCompletedState(wostate) )
					completedJobTasks.add(jobTaskId);
			}

			// Child workorders are classified the same way as the activities.
			for (int i=0; i<woChildren.count(); i++) {
				MboRemote woChild = woChildren.getMbo(i);
				long jobTaskId = woChild.getLong("JOBTASKID");
				String externalState = woChild.getString("STATUS");
				String wostate = translator.toInternalString("WOSTATUS", externalState, woChild);


				if (isWorkorderStartedState(wostate))
					startedJobTasks.add(jobTaskId);
				if (isWorkorderCompletedState(wostate))
					completedJobTasks.add(jobTaskId);
			}

			// The mapping is stored in the cache before it is filled; the lock of this
			// synchronized method keeps the other synchronized methods from seeing it half built.
			mapping = new WoTaskToMpTaskMapping();
			woTaskToMpTaskMappings.put(wonum, mapping);

			LogHelper.debugNote(LOGGER, CLASS, methodName, "Initializing mapping information");
			String jpnum = managementPlanWorkorder.getString(WASMBO.A_PMZHBWLSWO.JPNUM.toString());
			LogHelper.debugNote(LOGGER, CLASS, methodName, "Generated Job Plan JPNUM: " + jpnum);

			// Loads all generated-task rows of the top workorder's job plan number; the
			// relationship name includes that JPNUM.
			MboSetRemote gjtSet = managementPlanWorkorder.getMboSet(
					SCMBO.PMZHBSGJT.PMZHBSGJT + "_" + jpnum,
					SCMBO.PMZHBSGJT.PMZHBSGJT.toString(),
					SCMBO.A_PMZHBSGJT.JPNUM + " = '" + jpnum + "'");

			LogHelper.debugNote(LOGGER, CLASS, methodName, "Got information about " + gjtSet.count() + " tasks");

			// Each row adds its job task to the group for its mp task, executing node and affected
			// node. Example: rows (5,1,2,task 10) and (5,1,2,task 11) form one group "5_1_2" with
			// two tasks, while (5,1,3,task 12) forms another.
			for (int i = 0; i<gjtSet.count(); ++i) {
				MboRemote gjt = gjtSet.getMbo(i);
				long mpTaskId = gjt.getLong(SCMBO.A_PMZHBSGJT.PMZHBSMPLTID.toString()); // MPTask
				long jobTaskId = gjt.getLong(SCMBO.A_PMZHBSGJT.JOBTASKID.toString());
				long execNodeId = gjt.getLong(SCMBO.A_PMZHBSGJT.PMZHBWTNID_MANAGED_FROM_NODE.toString());
				long affectedNodeId = gjt.getLong(SCMBO.A_PMZHBSGJT.PMZHBWTNID_MANAGED_TO_NODE.toString());
				MpTaskInstance mpTaskInstance = mapping.getMpTaskInstance(mpTaskId, execNodeId, affectedNodeId);
				mpTaskInstance.addJobTask(jobTaskId);
				// The flags come from the lists built above; tasks absent from them stay false.
				if (startedJobTasks.contains(jobTaskId)) {
					mpTaskInstance.setJobTaskStarted(jobTaskId);
				}
				if (completedJobTasks.contains(jobTaskId)) {
					mpTaskInstance.setJobTaskCompleted(jobTaskId);
				}
			}
			// Only this generated-task set is closed here; the activity and child sets are not.
			gjtSet.close();
		}

		if (LogHelper.isDebugEnabled(LOGGER)) {
			mapping.dump();
		}

		LogHelper.debugExit(LOGGER, CLASS, "getWoTaskToMpTaskMapping", null);

		return mapping;

	}

	/**
	 * The set is built on each call. The state is upper-cased first, so lower-case input matches,
	 * and the input must not be null.
	 */
	private boolean isWorkorderStartedState(String internalState) {
		Set<String> startedStates = new HashSet<String>();
		startedStates.add("INPRG");
		startedStates.add("COMP");
		startedStates.add("CAN");
		startedStates.add("CLOSE");
		return startedStates.contains(internalState.toUpperCase());
	}

	/**
	 * Subset of the started states: INPRG is started but not completed.
	 */
	private boolean isWorkorderCompletedState(String internalState) {
		Set<String> startedStates = new HashSet<String>();
		startedStates.add("COMP");
		startedStates.add("CAN");
		startedStates.add("CLOSE");
		return startedStates.contains(internalState.toUpperCase());
	}

	/**
	 * Drops the cached grouping of this top workorder, so a later operation event for the same
	 * WONUM would rebuild it from the database. If no entry exists, nothing changes.
	 */
	private synchronized void releaseWoTaskToMpTaskMapping(
			LandscapeWorkorderMboRemote managementPlanWorkorder
	) throws RemoteException, MXException {
		final String methodName = "releaseWoTaskToMpTaskMapping";
		LogHelper.debugEntry(LOGGER, CLASS, "releaseWoTaskToMpTaskMapping", null);

		String wonum = managementPlanWorkorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());

		if (woTaskToMpTaskMappings.containsKey(wonum)) {
			woTaskToMpTaskMappings.remove(wonum);
		}
		LogHelper.debugExit(LOGGER, CLASS, "releaseWoTaskToMpTaskMapping", null);
	}


	/**
	 * Sends the before-execution notice to the management plan for this operation.
	 */
	private void operationStarted(String wonum, String siteid, String operationId, long operationSequence, LandscapeWorkorderMboRemote managementPlanWorkorder)
	throws MXException, RemoteException {
		final String METHOD = "operationStarted";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		notifyManagementPlan(managementPlanWorkorder, wonum, siteid, operationId, operationSequence, false);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

	}

	/**
	 * Sends the after-execution notice; eventAction calls this only when the last job task of the
	 * group completes.
	 */
	private void operationCompleted(String wonum, String siteid, String operationId, long operationSequence, LandscapeWorkorderMboRemote managementPlanWorkorder)
	throws MXException, RemoteException {
		final String METHOD = "operationCompleted";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		notifyManagementPlan(managementPlanWorkorder, wonum, siteid, operationId, operationSequence, true);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

	}

	/**
	 * Completion chain of a top workorder. adjustWorkorderState must run first, because the
	 * service request, service instance, update package and deployment steps all read WFINTSTATUS
	 * and compare it with the canceled value that it may just have written.
	 */
	private void managementPlanCompleted(LandscapeWorkorderMbo lswo) throws MXException,
	RemoteException {
		final String METHOD = "managementPlanCompleted";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		String wonum = lswo.getString("WONUM");

		//set WFINTSTATUS to COMPLETED or CANCELED as long as the top workorder was running
		adjustWorkorderState(lswo, wonum);

		//adjust the status of the SR ticket
		adjustServiceRequestState(lswo, wonum);

		// set log entry for management plan
		ManagementPlanMboSetRemote managementPlans = (ManagementPlanMboSetRemote) lswo.getMboSet("PMZHB@PMZHBSMPLN");
		// Only the first related management plan is named in the log entry; without one, only a
		// debug note is written.
		if (managementPlans.count() > 0 ) {
			ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) managementPlans.getMbo(0);
			String mplanName = managementPlan.getString(SCMBO.A_PMZHBSMPLN.NAME.toString());
			// The plan name is the single parameter of the message.
			lswo.addLogEntry("ctjzh", "CTJZH3411I", new Object[] { mplanName }, "LSWO");
		} else {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "No management plan attached");
		}

		// 1. notify service instance: management plan is completed
		notifyServiceInstance(lswo);

		// 2. notify topology: management plan is completed
		notifyTopology(lswo);

		//continue workflow
		continueWorkflowInstance(lswo);

		// The cached grouping is released after the workflow is continued; the update-package
		// steps below do not use it.
		releaseWoTaskToMpTaskMapping(lswo);

		// Both steps act only when WFINTSTATUS holds the canceled value; otherwise they change
		// nothing.
		notifyServiceUpdatePackage(lswo);
		notifyServiceUpdatePackageDeployment(lswo);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Start of a top workorder: writes the start log entry and tells the first related service
	 * instance. Unlike completion, it changes no status on this workorder and touches no service
	 * request.
	 */
	private void managementPlanStarted(LandscapeWorkorderMbo lswo) throws MXException,
	RemoteException {
		final String METHOD = "managementPlanStarted";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// set log entry for management plan
		ManagementPlanMboSetRemote managementPlans = (ManagementPlanMboSetRemote) lswo.getMboSet("PMZHB@PMZHBSMPLN");
		if (managementPlans.count() > 0 ) {
			ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) managementPlans.getMbo(0);
			String mplanName = managementPlan.getString(SCMBO.A_PMZHBSMPLN.NAME.toString());
			lswo.addLogEntry("ctjzh", "CTJZH3400I", new Object[] { mplanName }, "LSWO");
		} else {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "No management plan attached");
		}

		// 1. notify service instance: management plan is started
		ServiceInstanceMboSetRemote serviceInstances = (ServiceInstanceMboSetRemote) lswo.getMboSet("PMZHB@PMZHBSSVCI");
		// Without a related service instance, only the log entry is written.
		if (serviceInstances.count()>0) {
			ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) serviceInstances.getMbo(0);
			serviceInstance.managementPlanStarted();
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Tells only the first related topology that the plan completed; with none related, only a
	 * debug note is written.
	 */
	private void notifyTopology(LandscapeWorkorderMbo lswo) throws RemoteException, MXException {
		final String METHOD = "notifyTopology";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// 2. notify topology: management plan is completed
		TopologyMboSetRemote topologies = (TopologyMboSetRemote) lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWTOPINSTREL.toString());
		if (topologies.count()>0) {
			TopologyMboRemote topology = (TopologyMboRemote) topologies.getMbo(0);
			topology.managementPlanCompleted();
		} else {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "No Topology found");
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

	}

	/**
	 * Translates the status at the end of the event name into the internal workorder status.
	 *
	 * @param workorder
	 * @param eventName
	 * @return the internal workorder status in upper case
	 * @throws MXException
	 */
	private String getInternalWorkorderStateFromEvent(WO workorder,
			String eventName) throws MXException {
		// Example: the event "maximo.workorder.statuschange.inprg" splits into parts whose last is
		// "inprg". It is upper-cased to "INPRG", translated in the WOSTATUS domain and upper-cased
		// again, so a synonym status yields its internal value.
		final String METHOD = "getInternalWorkorderStateFromEvent";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		String []eventNameParts = eventName.split("\\.");
		String externalState = eventNameParts[eventNameParts.length-1].toUpperCase();
		String internalWorkorderState = workorder.getTranslator().toInternalString("WOSTATUS", externalState, workorder).toUpperCase();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "internalWorkorderState:" + internalWorkorderState);

		return internalWorkorderState;

	}

	/**
	 * set WFINTSTATUS to COMPLETED or CANCELED as long as the top workorder was running
	 * @param lswo
	 * @param wonum
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void adjustWorkorderState(LandscapeWorkorderMbo lswo, String wonum)
	throws MXException, RemoteException {
		// Any state other than CANCELREQ is replaced with the domain's default external value for
		// COMPLETED; CANCELREQ becomes the default external value for CANCELED.
		final String METHOD = "adjustWorkorderState";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		String currentStateOfTopWorkorderAsExternalValue = lswo.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString());

		// WFINTSTATUS stores an external value of the PMZHBCWFSTATUS domain, so it is translated
		// before the comparison.
		String currentStateOfTopWorkorder = MXServer.getMXServer().getMaximoDD().getTranslator()
		.toInternalString("PMZHBCWFSTATUS", currentStateOfTopWorkorderAsExternalValue );

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "currentStateOfTopWorkorder=" + currentStateOfTopWorkorder);

		// The same server date is written as WFINTSTATUSDATE in both branches.
		Date date = MXServer.getMXServer().getDate();
		if ("CANCELREQ".compareTo(currentStateOfTopWorkorder)==0) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Top Workorder completed but cancel was requested: " + wonum + " -> set WFINTSTATUS to CANCELED");

			String newStateOfWorkorderAsExternalValue = MXServer.getMXServer().getMaximoDD().getTranslator()
			.toExternalDefaultValue("PMZHBCWFSTATUS", "CANCELED", lswo );

			lswo.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(), newStateOfWorkorderAsExternalValue, 11L);
			lswo.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString(), date, 11L);

		} else {

			String newStateOfWorkorderAsExternalValue = MXServer.getMXServer().getMaximoDD().getTranslator()
			.toExternalDefaultValue("PMZHBCWFSTATUS", "COMPLETED", lswo );

			lswo.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(), newStateOfWorkorderAsExternalValue, 11L);
			lswo.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString(), date, 11L);

		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * 1. look at the service request status PMZHB_SR_STATUS
	 * 2a. if error then log the worklog on SR
	 * 2b. if undefined set to Resolved
	 * 2c. otherwise set status as defined
	 *
	 * @param lswo
	 * @param wonum
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void adjustServiceRequestState(LandscapeWorkorderMbo lswo, String wonum)
	throws MXException, RemoteException {
		// Picks one of three outcomes from the top workorder's workflow status and the
		// PMZHB_SR_STATUS spec: a canceled workflow first, then an explicit target status, then
		// the resolved default. Every branch does nothing when SRTICKETID is empty.
		final String METHOD = "adjustServiceRequestState";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		SRSetRemote serviceRequestSet;
		SRRemote serviceRequest;

		String currentStateOfTopWorkorderAsExternalValue = lswo.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString());

		String currentStateOfTopWorkorder = MXServer.getMXServer().getMaximoDD().getTranslator()
		.toInternalString("PMZHBCWFSTATUS", currentStateOfTopWorkorderAsExternalValue );

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "currentStateOfTopWorkorder=" + currentStateOfTopWorkorder);

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "lswo.getSpecString(" + COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_SR_STATUS.toString() + ")=" + lswo.getSpecString(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_SR_STATUS.toString()));

		String srtargetstate = lswo.getSpecString(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_SR_STATUS.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "srtargetstate=" + srtargetstate);
		// A canceled workflow takes priority over a configured target status.
		if ("CANCELED".compareTo(currentStateOfTopWorkorder)==0) {

			String serviceRequestId = lswo.getString("SRTICKETID");
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceRequestId=" + serviceRequestId);
			if (serviceRequestId!=null && serviceRequestId.length()>0) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Top Workorder completed but canceled: " + wonum + " -> set Service Request to CLOSED:" + serviceRequestId);
				// The SR set is opened without a filter and then narrowed to the ticket id before
				// its first row is read.
				serviceRequestSet = (SRSetRemote) lswo.getMboSet("SR", "SR", "1=1");
				serviceRequestSet.setWhere("TICKETID = '" + serviceRequestId + "'");

				//get service request
				serviceRequest = (SRRemote) serviceRequestSet.getMbo(0);

				// A work log entry is added to the SR. An MXApplicationException while adding or
				// filling it is logged, and the status change below still runs.
				WorkLogSetRemote wlSet = (WorkLogSetRemote) serviceRequest.getMboSet("WORKLOG", "WORKLOG", "1=1");

				try {
					WorkLog wl = (WorkLog) wlSet.add();

					// get current langauge from user info
					UserInfo ui = lswo.getUserInfo();

					// set log detail description
					String msgGroup = "ctjzh";
					String msgKey = "CTJZH8274E";
					Object[] params = new Object[] { serviceRequestId };
					// Fallback text, used when the message cache has no entry for the group and
					// key.
					String msgText = "Message not found:" + msgGroup + ":" + msgKey;
					// The message is looked up for the landscape workorder's user info, with the
					// ticket id as its parameter.
					MaxMessage msg = MXServer.getMXServer().getMaxMessageCache().getMaxMessage(msgGroup, msgKey, ui);
					if (msg != null) {
						msgText = msg.getTaggedMessage(params);
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "MsgId:" + msg.getId());
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "MsgText:" + msgText);
					}
					wl.setValue("DESCRIPTION", msgText);

					// set log detail details
					msgKey = "CTJZH8276E";
					params = new Object[] { serviceRequestId, wonum };
					msgText = "Message not found:" + msgGroup + ":" + msgKey;
					msg = MXServer.getMXServer().getMaxMessageCache().getMaxMessage(msgGroup, msgKey, ui);
					if (msg != null) {
						msgText = msg.getTaggedMessage(params);
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "MsgId:" + msg.getId());
					}
					wl.setValue("DESCRIPTION_LONGDESCRIPTION", msgText);

				} catch (MXApplicationException e) {

					LogHelper.errorNote(LOGGER, CLASS, METHOD, "Not allowed to write worklog of SR:" + serviceRequestId);

				}

				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Going to change the status of service request=" + serviceRequestId + " to SRSTATUS=Failed");

				try {
					serviceRequest.getName().toLowerCase();

					// The target is the SR status whose value id is SRSTATUS|FAILED, looked up for
					// this ticket.
					String targetStatus = WorkorderHelper.getValueFromValueID(
							"SRSTATUS",
							"SRSTATUS|FAILED",
						serviceRequest);

					// NOACCESSCHECK skips the user's access check. A refused change is logged as
					// an error and the completion chain goes on.
					serviceRequest.changeStatus(targetStatus, MXServer.getMXServer().getDate(), "", MboConstants.NOACCESSCHECK);
				} catch (MXException e) {
					LogHelper.errorNote(LOGGER, CLASS, METHOD, "Not able to change the state of SR:" + serviceRequestId + " to SRSTATUS=CLOSED");
				}

			}

		} else if (srtargetstate != null && srtargetstate.length()!=0) {

			// The explicit target status comes from the classification spec and is passed to
			// changeStatus as given.
			String serviceRequestId = lswo.getString("SRTICKETID");
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceRequestId=" + serviceRequestId);
			if (serviceRequestId!=null && serviceRequestId.length()>0) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Top Workorder completed but errors occured: " + wonum + " -> set Service Request to " + srtargetstate + ":" + serviceRequestId);

				String msgKey = "CTJZH8318W";
				String msgGroup = "ctjzh";
				Object[] msgParams = new Object[] { serviceRequestId };

				serviceRequestSet = (SRSetRemote) lswo.getMboSet("SR", "SR", "1=1");
				serviceRequestSet.setWhere("TICKETID = '" + serviceRequestId + "'");

				//get service request
				serviceRequest = (SRRemote) serviceRequestSet.getMbo(0);

				WorkLogSetRemote wlSet = (WorkLogSetRemote) serviceRequest.getMboSet("WORKLOG", "WORKLOG", "1=1");

				try {

					WorkLog wl = (WorkLog) wlSet.add();
					// Here the language comes from the SR's user info; the canceled branch uses
					// the landscape workorder's.
					UserInfo ui = serviceRequest.getUserInfo();

					// set long log description
					String msgText = "Message not found:" + msgGroup + ":" + msgKey;
					MaxMessage msg = MXServer.getMXServer().getMaxMessageCache().getMaxMessage(msgGroup, msgKey, ui);
					if (msg != null) {
						msgText = msg.getTaggedMessage(msgParams);
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "MsgId:" + msg.getId());
					}
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "MsgText:" + msgText);
					// The full message goes into the long description before the short one is cut.
					wl.setValue("DESCRIPTION_LONGDESCRIPTION", msgText);

					// set short log description
					if (msgText.length() > 100)
						msgText = msgText.substring(0, 96) + "...";
					// DESCRIPTION gets the text cut to 96 characters plus "..." when it is longer
					// than 100. Example: a 150-character message becomes 99 characters, while text
					// of 100 characters or fewer goes in whole.
					wl.setValue("DESCRIPTION", msgText);
					// The work log entry is marked client viewable, and the same message is also
					// written to the system log of the SR.
					wl.setValue("CLIENTVIEWABLE", true);

					// log message in system log
					LogEntryHelper.addLogEntry(serviceRequest, msgGroup, msgKey, msgParams, "SR", null, null);

				} catch (MXApplicationException e) {
					LogHelper.errorNote(LOGGER, CLASS, METHOD, "Not allowed to write worklog of SR:" + serviceRequestId);
				}

				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Going to change the status of service request=" + serviceRequestId + " to SRSTATUS=" + srtargetstate);

				try {
					// A refused change is noted only at debug level here.
					serviceRequest.changeStatus(srtargetstate, MXServer.getMXServer().getDate(), "", MboConstants.NOACCESSCHECK);
				} catch (MXException e) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "Not able to change the status of service request=" + serviceRequestId + " to SRSTATUS=" + srtargetstate );
				}

			}

		} else {

			// Default: with no target status configured, the SR moves to the status whose value id
			// is SRSTATUS|RESOLVED.
			String serviceRequestId = lswo.getString("SRTICKETID");
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceRequestId=" + serviceRequestId);

			if (serviceRequestId!=null && serviceRequestId.length()>0) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Top Workorder completed: " + wonum + " -> set Service Request to CLOSED:" + serviceRequestId);

				serviceRequestSet = (SRSetRemote) lswo.getMboSet("SR", "SR", "1=1");
				serviceRequestSet.setWhere("TICKETID = '" + serviceRequestId + "'");

				//get service request
				serviceRequest = (SRRemote) serviceRequestSet.getMbo(0);

				srtargetstate = WorkorderHelper.getValueFromValueID(
						"SRSTATUS",
						"SRSTATUS|RESOLVED",
					serviceRequest);

				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Going to change the status of service request=" + serviceRequestId + " to SRSTATUS=" + srtargetstate);

				try {
					serviceRequest.changeStatus(srtargetstate, MXServer.getMXServer().getDate(), "", MboConstants.NOACCESSCHECK);
				} catch (MXException e) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "Not able to change the status of service request=" + serviceRequestId + " to SRSTATUS=" + srtargetstate );
				}

			}

		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Tells the first related service instance how the plan ended: completed, canceled, or nothing
	 * at all when the plan was canceled but compensation is supported.
	 */
	private void notifyServiceInstance(LandscapeWorkorderMbo lswo)
	throws MXException, RemoteException {
		final String METHOD = "notifyServiceInstance";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		ServiceInstanceMboSetRemote serviceInstances = (ServiceInstanceMboSetRemote) lswo.getMboSet("PMZHB@PMZHBSSVCI");
		if (serviceInstances.count()>0) {
			ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) serviceInstances.getMbo(0);
			String status = lswo.getString(WASMBO.A_PMZHBWLSWO.STATUS.toString());
			String wfintstatus = lswo.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "LSWO status:" + status);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "LSWO wfintstatus:" + wfintstatus);

			String cancelStatus = MXServer.getMXServer().getMaximoDD().getTranslator()
			.toExternalDefaultValue("PMZHBCWFSTATUS", "CANCELED", lswo );
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "LSWO cancel status constant:" + cancelStatus);

			// Compares external values, so WFINTSTATUS matches only if it holds the domain's
			// default external value for CANCELED, which is what adjustWorkorderState writes.
			if (wfintstatus.equals(cancelStatus)) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "LSWO wonum:" + lswo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));

				// the service instance is not canceled if compensation is supported
				boolean cancelManagementPlan = true;
				MboSetRemote icSet = lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWINPUTCONTREL.toString());
				if(icSet != null && icSet.count() > 0) {
					// Matches only the exact entry name isCompensationSupported with the value Y;
					// any other value, or no such entry, leaves cancelManagementPlan true.
					String whereClause = WASMBO.A_PMZHBCINPUTCONTAINER.NAME.toString() + " ='" + "isCompensationSupported" + "' and " +
					WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString() + " ='Y'";

					LogHelper.debugNote(LOGGER, CLASS, METHOD,  "filter with the following whereClause:" + whereClause);
					// The filter is applied to the related set and reset, so the count below
					// reflects only the filtered rows.
					icSet.setWhere(whereClause);
					icSet.reset();
					int numOfContEntries = icSet == null ? 0 : icSet.count();

					LogHelper.debugNote(LOGGER, CLASS, METHOD,  "number of container entries found:" + numOfContEntries);

					if(numOfContEntries > 0) {
						cancelManagementPlan = false;
					}
				}

				if (cancelManagementPlan) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "SI will be notified about errors");
					serviceInstance.managementPlanCanceled();
				}
			} else {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "SI will be notified about success");
				// Any workflow status other than the canceled value is reported to the service
				// instance as success.
				serviceInstance.managementPlanCompleted();
			}
		} else {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "No SI found");
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**Set the service update package status to canceled if the top most ls workorder has been canceled
	 *
	 * @param lswo
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void notifyServiceUpdatePackage(LandscapeWorkorderMbo lswo)
	throws MXException, RemoteException {
		// Acts only on the first related update package and only if the workflow status is
		// canceled. A package already in internal state CANCELED is left unchanged.
		final String METHOD = "notifyServiceUpdatePackage";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MboSetRemote updatePackages = lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWUPDATEPACKAGEREL.toString());
		if (updatePackages.count() > 0) {
			UpdatePackageMboRemote updatePackage = (UpdatePackageMboRemote) updatePackages.getMbo(0);

			String status = lswo.getString(WASMBO.A_PMZHBWLSWO.STATUS.toString());
			String wfintstatus = lswo.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "LSWO status:" + status);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "LSWO wfintstatus:" + wfintstatus);

			String cancelStatus = MXServer.getMXServer().getMaximoDD().getTranslator()
			.toExternalDefaultValue("PMZHBCWFSTATUS", "CANCELED", lswo );
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "LSWO cancel status constant:" + cancelStatus);

			if (wfintstatus.equals(cancelStatus)) {
				// The package's STATUS is translated with its own status list name before it is
				// compared with the internal value CANCELED.
				String updatePackageStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(
						updatePackage.getStatusListName(),
						updatePackage.getString(SUMBO.A_PMZHBUPKG.STATUS.toString()));
				if (!"CANCELED".equals(updatePackageStatus)) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "LSWO wonum:" + lswo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));
					// The internal value is passed directly; no date or memo is given.
					updatePackage.changeMaxStatus("CANCELED", null, null);
				}
			}

		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Set service update package deployment status to failed, if the top most ls workorder is canceled
	 *
	 * @param lswo
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void notifyServiceUpdatePackageDeployment(LandscapeWorkorderMbo lswo)
	throws MXException, RemoteException {
		// Same pattern for the first related update package deployment, whose target internal
		// status is FAILED.
		final String METHOD = "notifyServiceUpdatePackageDeployment";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MboSetRemote updatePackageDeploys = lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWUPDATEPACKAGEDEPLOYREL.toString());
		if (updatePackageDeploys.count() > 0) {
			UpdatePackageDeploymentMboRemote updatePackageDeploy = (UpdatePackageDeploymentMboRemote) updatePackageDeploys.getMbo(0);

			String status = lswo.getString(WASMBO.A_PMZHBWLSWO.STATUS.toString());
			String wfintstatus = lswo.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "LSWO status:" + status);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "LSWO wfintstatus:" + wfintstatus);

			String cancelStatus = MXServer.getMXServer().getMaximoDD().getTranslator()
			.toExternalDefaultValue("PMZHBCWFSTATUS", "CANCELED", lswo );
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "LSWO cancel status constant:" + cancelStatus);

			if (wfintstatus.equals(cancelStatus)) {
				String updatePackageDeployStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(
						updatePackageDeploy.getStatusListName(),
						updatePackageDeploy.getString(SUMBO.A_PMZHBUPKGDPL.STATUS.toString()));
				if (!"FAILED".equals(updatePackageDeployStatus)) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "LSWO wonum:" + lswo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));
					updatePackageDeploy.changeMaxStatus("FAILED", null, null);
				}
			}

		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Continue the initial or modification workflow, if it is waiting at a wait node
	 *
	 * @param lswo
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void continueWorkflowInstance(LandscapeWorkorderMbo lswo)
	throws MXException, RemoteException {
		// Resumes the first workflow instance from PMZHB@WFINSTANCE if it waits at a wait node;
		// otherwise an error is logged. The set is closed in both cases.
		final String METHOD = "continueWorkflowInstance";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The PMZHB_WFID spec value appears only in log messages; the instance itself comes from
		// the relationship.
		long wfId = lswo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_WFID.toString());
		WFInstanceSetRemote wfSet = (WFInstanceSetRemote) lswo.getMboSet("PMZHB@WFINSTANCE");
		if (wfSet.count() > 0) {
			WFInstanceRemote workflowInstance = (WFInstanceRemote) wfSet.getMbo(0);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "workflow wait complete." + wfId);
			if ((workflowInstance != null) && WorkflowHelper.atWaitNode(workflowInstance)) {
				workflowInstance.waitComplete();
			} else {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Not able to continue initial or modification workflow" + wfId);
			}
		} else {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "No workflow found with ID:" + wfId);
		}

		wfSet.close();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Notifies the management plan of the landscape workorder before or after an operation is executed.
	 *
	 * @param lswo
	 * @param wonum
	 * @param siteid
	 * @param jpNum
	 * @param jobTaskSeqNo
	 * @param operationDone
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void notifyManagementPlan(LandscapeWorkorderMboRemote lswo, String wonum, String siteid, String jpNum, long jobTaskSeqNo, boolean operationDone)
	throws MXException, RemoteException {
		// Finds the management plan by the PMZHB_PMZHBSMPLNID spec of the top workorder. It calls
		// the after- or before-execution hook with the top workorder, the job plan id, the
		// operation's sequence, its WONUM and its SITEID.
		final String METHOD = "notifyManagementPlan";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		long managementPlanID = lswo.getSpecLong(COMMONCLASSIFICATION.
				A_PMZHBCLSWOCLASS.
				PMZHB_PMZHBSMPLNID.toString());
		long jobPlanID =  lswo.getSpecLong(COMMONCLASSIFICATION.
				A_PMZHBCLSWOCLASS.
				PMZHB_JOBPLANID.toString());
		// handle ManagementPlan
		ManagementPlanMboSetRemote managementPlanSet = (ManagementPlanMboSetRemote) lswo.getMboSet(
				"__MANAGEMENTPLAN",
				SCMBO.PMZHBSMPLN.PMZHBSMPLN.toString(),
				SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID.toString() + " = " + managementPlanID);
		// Without a matching plan, an error is logged and no hook runs.
		if (managementPlanSet != null && managementPlanSet.count() > 0) {
			ManagementPlanMboRemote mgmtPlan = (ManagementPlanMboRemote) managementPlanSet.getMbo(0);
			// operationDone selects the hook: true comes from operationCompleted and false from
			// operationStarted.
			if (operationDone)
				mgmtPlan.afterOperationExecution(lswo, jobPlanID, jobTaskSeqNo, wonum, siteid);
			else
				mgmtPlan.beforeOperationExecution(lswo, jobPlanID, jobTaskSeqNo, wonum, siteid);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Management Plan notified");
		} else {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "No Management Plan found");
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}


	/**
	 * No work after commit.
	 */
	public void postCommitEventAction(EventMessage em) throws MXException {
	}

	/**
	 * Logs only the message text, appended directly to "Remote Exception".
	 */
	private void logRemoteException(Exception re) {
		final String METHOD = "logRemoteException";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		LogHelper.errorNote(LOGGER, CLASS, METHOD, "Remote Exception" + re.getMessage());
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Unregisters each topic with its stored handle, logging failures and continuing, then clears
	 * singleton. It does nothing if init was never called or destroy already ran.
	 */
	public  static void destroy() {
		final String METHOD = "destroy";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		if (singleton != null) {
			int numEvents = singleton.registrations.length;
			for (int i = 0; i < numEvents; i++) {
				try {
					MXServer.getEventTopicTree().unregister(singleton.EVENTS[i], singleton.registrations[i]);

				} catch (MXException e) {
					LogHelper.errorNote(LOGGER, CLASS, METHOD, "EventListenerDestroy" + e.getMessage());
				}
			}
			singleton = null;
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}


	/**
	 * Check whether the given workorder is a top landscape workorder, i.e. it has no parent
	 * and exists as landscape workorder.
	 *
	 * @param wo
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	private boolean isLandscapeWorkorder(WORemote wo) throws RemoteException, MXException {
		// Top landscape workorder test: PARENT is empty and a PMZHBWLSWO row with the same WONUM
		// and SITEID exists.
		final String METHOD = "isLandscapeWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		boolean result = false;

		String parentWonum = wo.getString(WASMBO.A_PMZHBWLSWO.PARENT.toString());

		if (StringUtil.isEmpty(parentWonum)) {
			LandscapeWorkorderMboRemote lswo = getAsLandscapeWorkorder(wo);
			if (lswo != null) {
				result = true;
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "result:" + result);
		return result;

	}


	/**
	 * True only for a workorder whose PARENT is non-empty and starts with the letter T, and whose
	 * CLASSSTRUCTUREID equals the operation workorder class constant.
	 */
	private boolean isLandscapeOperationWorkorder(WORemote workorder) throws RemoteException, MXException {
		final String METHOD = "isLandscapeOperationWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		boolean result = false;

		String parentWonum = workorder.getString(WASMBO.A_PMZHBWLSWO.PARENT.toString());
		if (!StringUtil.isEmpty(parentWonum) && parentWonum.startsWith("T")) {
			String classification = workorder.getString(WASMBO.A_PMZHBWLSWO.CLASSSTRUCTUREID.toString());
			if (!StringUtil.isEmpty(classification) && classification.equals(COMMONCLASSIFICATION.PMZHBCLSOPWOCLASS.PMZHBCLSOPWOCLASS.toString()) ) {
				result = true;
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "result:" + result);
		return result;
	}


	/**
	 * An operation workorder has a positive WOSEQUENCE and a parent on the same site that is a top
	 * landscape workorder. A WOSEQUENCE of 0 returns false without any query.
	 */
	private boolean isOperationWorkorder(WO workorder) throws RemoteException, MXException {
		final String METHOD = "isOperationWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		boolean result = false;

		String siteId = workorder.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());
		long operationSequence = workorder.getLong("WOSEQUENCE");
		String parentWonum = workorder.getString(WASMBO.A_PMZHBWLSWO.PARENT.toString());
		if (operationSequence > 0) {
			// The parent is fetched through a named WORKORDER set, which is filtered by WONUM and
			// SITEID and reset so that its count reflects the new filter.
			WOSetRemote woSet = (WOSetRemote) workorder.getMboSet("PMZHBWORKORDER", "WORKORDER");
			// find the parent workorder
			woSet.setWhere("WONUM = '" + parentWonum + "' and SITEID = '" + siteId + "'");
			woSet.reset();
			if (woSet.count() > 0) {
				WORemote parentWo = (WORemote) woSet.getMbo(0);
				if (isLandscapeWorkorder(parentWo))
					result = true;
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "result:" + result);
		return result;
	}

	/**
	 * Gets the landscape workorder from the given workorder. may return null.
	 *
	 * @param workorder
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	private LandscapeWorkorderMbo getAsLandscapeWorkorder(WORemote workorder) throws RemoteException, MXException {
		// Looks the workorder up in PMZHBWLSWO by WONUM and SITEID and returns the first row cast
		// to LandscapeWorkorderMbo, or null if there is none. eventAction calls it a second time
		// for a top workorder after isLandscapeWorkorder has already called it.
		final String METHOD = "getAsLandscapeWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		String wonum = workorder.getString("WONUM");
		String siteid = workorder.getString("SITEID");

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "WONUM: " + wonum + "; SITEID: " + siteid);

		// get LSWO
		LandscapeWorkorderMbo lswo = null;

		MboSetRemote lswoSet = workorder.getMboSet("PMZHBWLSWO", WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(),
				"WONUM = '" + wonum + "' and " +
				"SITEID = '" + siteid + "'");
		if (lswoSet.count() > 0) {
			lswo = (LandscapeWorkorderMbo) lswoSet.getMbo(0);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		return lswo;
	}

}
