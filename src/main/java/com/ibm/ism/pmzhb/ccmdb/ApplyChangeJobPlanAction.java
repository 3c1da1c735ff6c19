/*
 * When a landscape work order triggers this action, it finds the generated job plan and the change
 * work order with the same WONUM and SITEID, and applies the plan's JPNUM to the change unless one
 * is already set. It then reads the generated job task records for that JPNUM. Each task's
 * affected and executing topology nodes are mapped to CIs collected from the landscape's topology
 * instance. The first CI of each task goes onto the matching activity or child work order, and the
 * distinct primary CIs go onto the change. The ciForTaskFound field is instance state shared by
 * setWoTaskTargetCIs and copyNodeCiInfoToTaskCiInfo, and is reset at the start of each
 * setWoTaskTargetCIs call.
 */
package com.ibm.ism.pmzhb.ccmdb;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.app.workorder.WOChangeRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class ApplyChangeJobPlanAction implements ActionCustomClass,
		MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * CLASS and LOGGER are passed to every LogHelper call so all entries share one logger and
	 * class tag.
	 */
	private static final Class CLASS = ApplyChangeJobPlanAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Any mbo that is not a landscape work order only produces entry and exit log lines. For a
	 * landscape work order, processing stops early, with nothing changed, when no job plan is
	 * found, no change is found, or the change already has a JPNUM.
	 */
	public void applyCustomAction(MboRemote mbo, Object args[])
			throws MXException, RemoteException {
		final String methodName = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		if (mbo instanceof LandscapeWorkorderMboRemote) {
			final LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) mbo;

			// The generated job plan is identified by a numeric ID stored as a classification spec
			// value on the landscape work order.
			final long jobPlanId = lswo
					.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_JOBPLANID
							.toString());

			LogHelper.debugNote(LOGGER, CLASS, methodName,
					"Generated Job Plan ID: " + jobPlanId);

			String jpnum = null;
			MboRemote jobPlan = null;
			// The set name embeds the ID, so each job plan ID gets its own named set on the work
			// order. The long is concatenated straight into the where clause, so it needs no
			// quoting.
			final MboSetRemote jobPlanSet = lswo.getMboSet("JOBPLAN_"
					+ jobPlanId, "JOBPLAN", "JOBPLANID = " + jobPlanId);

			if (jobPlanSet.count() <= 0) {
				LogHelper.errorNote(LOGGER, CLASS,
						"Could not find generated Job Plan", null);
				LogHelper.debugExit(LOGGER, CLASS, methodName, null);
				return;
			} else {
				// Only the first matching job plan is used.
				jobPlan = jobPlanSet.getMbo(0);
				jpnum = jobPlan.getString("JPNUM");
				LogHelper.debugNote(LOGGER, CLASS, "Found Job Plan with JPNUM "
						+ jpnum, null);
			}

			WOChangeRemote chg = null;
			final String wonum = lswo.getString(WASMBO.A_PMZHBWLSWO.WONUM
					.toString());
			final String siteid = lswo.getString(WASMBO.A_PMZHBWLSWO.SITEID
					.toString());
			final String orgid = lswo.getString(WASMBO.A_PMZHBWLSWO.ORGID
					.toString());
			String whereClause;
			// ORGID is added to the filter only when it is non-empty; otherwise the change is
			// matched on WONUM and SITEID alone.
			if (!StringUtil.isEmpty(orgid)) {
				final SqlFormat sqf = new SqlFormat(lswo.getUserInfo(),
						"WONUM = :1 and SITEID = :2 and ORGID = :3");
				sqf.setObject(1, "WORKORDER", "WONUM", wonum);
				sqf.setObject(2, "WORKORDER", "SITEID", siteid);
				sqf.setObject(3, "WORKORDER", "ORGID", orgid);
				whereClause = sqf.format();
			} else {
				final SqlFormat sqf = new SqlFormat(lswo.getUserInfo(),
						"WONUM = :1 and SITEID = :2");
				sqf.setObject(1, "WORKORDER", "WONUM", wonum);
				sqf.setObject(2, "WORKORDER", "SITEID", siteid);
				whereClause = sqf.format();
			}

			LogHelper.debugNote(LOGGER, CLASS, methodName,
					"Trying to find Change for whereClause " + whereClause);
			final MboSetRemote chgSet = lswo.getMboSet("WOCHANGE_" + wonum,
					"WOCHANGE", whereClause);

			if (chgSet.count() <= 0) {
				LogHelper.errorNote(LOGGER, CLASS, methodName, "No Change found.");
				LogHelper.debugExit(LOGGER, CLASS, methodName, null);
				return;
			}
			LogHelper.debugNote(LOGGER, CLASS, methodName, "Found Change.");
			// Only the first matching change is used, and it is cast to WOChangeRemote.
			chg = (WOChangeRemote) chgSet.getMbo(0);

			// An existing JPNUM is left untouched, and in that case no task or change CIs are
			// written either.
			if (!chg.isNull("JPNUM")) {
				LogHelper.errorNote(LOGGER, CLASS, methodName,
						"Change already has a Job Plan applied. Not applying new Job Plan");
				LogHelper.debugExit(LOGGER, CLASS, methodName, null);
				return;
			}

			LogHelper.debugNote(LOGGER, CLASS, methodName, "Applying Job Plan.");
			chg.setValue("JPNUM", jpnum);

			LogHelper.debugNote(LOGGER, CLASS, methodName,
					"Getting generated tasks information for JPNUM " + jpnum);
			final List<JobTaskTargetCiInfo> jobTaskCiInfos = getGeneratedJobTaskInfo(
					chg, jpnum);

			// This call must run before setChangeTargetedCIs, because it fills the primary and
			// extra CINUMs on the same info objects; in the other order every primary CINUM would
			// still be null and the change would get no CI.
			setWoTaskTargetCIs(chg, lswo, jobTaskCiInfos);
			setChangeTargetedCIs(chg, jobTaskCiInfos);
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, "");
	}

	/**
	 * The first distinct primary CI becomes the change's own CINUM, and every later distinct one
	 * is added as a row in ALLCI. Tasks with no primary CI give null, and a null is skipped
	 * here.
	 */
	private void setChangeTargetedCIs(WOChangeRemote chg,
			List<JobTaskTargetCiInfo> jobTaskCiInfos) throws RemoteException,
			MXException {
		final String methodName = "setChangeTargetedCIs";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		boolean firstCI = true;
		final Set<String> cinums = new HashSet<String>();
		// Example: task primaries A, null, A, B in list order set the change CINUM to A and add
		// one ALLCI row with CINUM B.
		final MboSetRemote multiAssetLocCISet = chg.getMboSet("ALLCI");

		for (final JobTaskTargetCiInfo jobTaskCiInfo : jobTaskCiInfos) {
			final String cinum = jobTaskCiInfo.getPrimaryCINUM();
			if (cinum == null || cinums.contains(cinum)) {
				// skip duplicates
				continue;
			}
			cinums.add(cinum);
			if (firstCI) {
				chg.setValue("CINUM", cinum);
				firstCI = false;
			} else {
				final MboRemote multiAssetLocCI = multiAssetLocCISet.add();
				multiAssetLocCI.setValue("CINUM", cinum);
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	/**
	 * Becomes true as soon as any topology node contributes a CI to any task; setWoTaskTargetCIs
	 * reads it after its merge loop.
	 */
	private boolean ciForTaskFound = false;

	/**
	 * The affected node is merged before the executing node, so the affected node's CI becomes the
	 * task's primary when it has one. Example: affected node primary X with extra Y, and executing
	 * node primary Z, give task primary X and extras Y, Z.
	 */
	private void setWoTaskTargetCIs(final WOChangeRemote chg,
			final LandscapeWorkorderMboRemote lswo,
			final List<JobTaskTargetCiInfo> jobTaskCiInfos)
			throws RemoteException, MXException {
		final String methodName = "setWoTaskTargetCIs";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		ciForTaskFound = false;
		final Map<Long, TopologyNodeCiInfo> nodeCiInfos = getTopologyNodeCiInfos(lswo);
		for (final JobTaskTargetCiInfo jobTaskInfo : jobTaskCiInfos) {
			long nodeId = jobTaskInfo.getAffectedNodeId();
			// A node ID that is not in the topology map, for example when the landscape has no
			// topology instance, contributes nothing.
			if (nodeCiInfos.containsKey(nodeId)) {
				copyNodeCiInfoToTaskCiInfo(jobTaskInfo, nodeCiInfos.get(nodeId));
			}
			nodeId = jobTaskInfo.getExecNodeId();
			if (nodeCiInfos.containsKey(nodeId)) {
				copyNodeCiInfoToTaskCiInfo(jobTaskInfo, nodeCiInfos.get(nodeId));
			}
		}
		// When no task received any CI, no activity or child work order is touched.
		if (!ciForTaskFound) {
			LogHelper.debugNote(LOGGER, CLASS, methodName,
					"No CI found for any generated Job Task.");
			LogHelper.debugExit(LOGGER, CLASS, methodName, null);
			return;
		}

		// The map is keyed by JOBTASKID. Children are put after activities, so a child sharing a
		// JOBTASKID with an activity replaces it.
		final Map<Long, MboRemote> woActivitiesAndChildren = new HashMap<Long, MboRemote>();
		final MboSetRemote woActivities = chg.getMboSet("WOACTIVITY");
		final MboSetRemote woChildren = chg.getMboSet("SHOWCHILDREN");
		for (int i = 0; i < woActivities.count(); i++) {
			final MboRemote woActivity = woActivities.getMbo(i);
			final long jobTaskId = woActivity.getLong("JOBTASKID");
			LogHelper.debugNote(LOGGER, CLASS, methodName, "Found WO activity "
					+ woActivity.getUniqueIDValue() + " for JobTask "
					+ jobTaskId);
			woActivitiesAndChildren.put(jobTaskId, woActivity);
		}
		for (int i = 0; i < woChildren.count(); i++) {
			final MboRemote woChild = woChildren.getMbo(i);
			final long jobTaskId = woChild.getLong("JOBTASKID");
			LogHelper.debugNote(LOGGER, CLASS, methodName, "Found WO child "
					+ woChild.getUniqueIDValue() + " for JobTask " + jobTaskId);
			woActivitiesAndChildren.put(jobTaskId, woChild);
		}

		for (final JobTaskTargetCiInfo jobTaskCiInfo : jobTaskCiInfos) {
			copyJobTaskCiInfoToWO(jobTaskCiInfo, woActivitiesAndChildren);
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	/**
	 * Only the first CI from getAllCINUMs (the primary, if set) is written to the CINUM of the
	 * activity or child; further CIs are only logged. A task with no matching activity or child is
	 * ignored.
	 */
	private void copyJobTaskCiInfoToWO(JobTaskTargetCiInfo jobTaskCiInfo,
			Map<Long, MboRemote> woActivitiesAndChildren)
			throws RemoteException, MXException {
		final String methodName = "copyJobTaskCiInfoToWO";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		final long jobTaskId = jobTaskCiInfo.getJobTaskId();
		final List<String> cinums = jobTaskCiInfo.getAllCINUMs();
		if (cinums.size() < 1) {
			LogHelper.debugNote(LOGGER, CLASS, methodName,
					"No CIs for task " + jobTaskId);
			LogHelper.debugExit(LOGGER, CLASS, methodName, null);
			return;
		}

		if (woActivitiesAndChildren.containsKey(jobTaskId)) {
			final MboRemote woActivityOrChild = woActivitiesAndChildren
					.get(jobTaskId);
			boolean primaryCiSet = false;
			for (final String cinum : cinums) {
				if (!primaryCiSet) {
					LogHelper.debugNote(LOGGER, CLASS, methodName,
							"Setting primary CI " + cinum
									+ " for WO activity or child "
									+ woActivityOrChild.getUniqueIDValue());
					woActivityOrChild.setValue("CINUM", cinum);
					primaryCiSet = true;
				} else {
					LogHelper.debugNote(LOGGER, CLASS, methodName,
							"Multi-CIs not yet implemented!");
				}
			}

		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	/**
	 * The node's primary CI is merged first, then its extra CIs. The first CI to arrive becomes
	 * the task's primary if the task has none, and later ones go through addCINUM, which drops
	 * duplicates.
	 */
	private void copyNodeCiInfoToTaskCiInfo(JobTaskTargetCiInfo jobTaskInfo,
			TopologyNodeCiInfo nodeCiInfo) {
		final String methodName = "copyNodeCiInfoToTaskCiInfo";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		if (nodeCiInfo.getPrimaryCINUM() != null) {
			final String cinum = nodeCiInfo.getPrimaryCINUM();
			ciForTaskFound = true;
			LogHelper.debugNote(LOGGER, CLASS, methodName, "Found CI " + cinum
					+ " for JobTask " + jobTaskInfo.getJobTaskId());
			if (jobTaskInfo.getPrimaryCINUM() == null) {
				jobTaskInfo.setPrimaryCINUM(cinum);
			} else {
				jobTaskInfo.addCINUM(cinum);
			}
		}
		for (final String cinum : nodeCiInfo.getCINUMs()) {
			ciForTaskFound = true;
			LogHelper.debugNote(LOGGER, CLASS, methodName, "Found CI " + cinum
					+ " for JobTask " + jobTaskInfo.getJobTaskId());
			if (jobTaskInfo.getPrimaryCINUM() == null) {
				jobTaskInfo.setPrimaryCINUM(cinum);
			} else {
				jobTaskInfo.addCINUM(cinum);
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	/**
	 * Only the first record of the topology instance relationship is used; without one, an empty
	 * map is returned. Every node is put in the map, keyed by its unique ID, even when it has no
	 * CIs, in which case its primary stays null.
	 */
	private Map<Long, TopologyNodeCiInfo> getTopologyNodeCiInfos(
			final LandscapeWorkorderMboRemote lswo) throws RemoteException,
			MXException {
		final String methodName = "getTopologyNodeCiInfos";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		final Map<Long, TopologyNodeCiInfo> nodeCiInfos = new HashMap<Long, TopologyNodeCiInfo>();

		final MboSetRemote topoSet = lswo
				.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWTOPINSTREL.toString());

		if (topoSet.count() < 1) {
			LogHelper.errorNote(LOGGER, CLASS, methodName,
					"Could not get topology instance");
			LogHelper.debugExit(LOGGER, CLASS, methodName, null);
			return nodeCiInfos;
		}
		final MboRemote topo = topoSet.getMbo(0);

		// now get all the nodes
		final MboSetRemote nodesSet = topo
				.getMboSet(WASMBO.R_PMZHBWTOPO.ALL_NODES.toString());

		for (int i = 0; i < nodesSet.count(); i++) {
			final MboRemote node = nodesSet.getMbo(i);

			// The key is the node's unique ID, which is what the generated task's node ID fields
			// are compared against.
			final TopologyNodeCiInfo nodeCiInfo = new TopologyNodeCiInfo(
					node.getUniqueIDValue());
			nodeCiInfos.put(nodeCiInfo.getNodeId(), nodeCiInfo);
			// now get the CIs, starting with the RARs
			final MboSetRemote rarSet = node
					.getMboSet(WASMBO.R_PMZHBWTN.INSTANCE_RES_ALLOC_RECORD
							.toString());
			// This flag is shared across all allocation records of one node, so only the first
			// non-empty CINUM of the whole node becomes its primary.
			boolean primaryCiProcessed = false;
			for (int j = 0; j < rarSet.count(); j++) {
				final MboRemote rar = rarSet.getMbo(j);
				// now get the CIARS
				final MboSetRemote ciarSet = rar
						.getMboSet(WASMBO.R_PMZHBWRAR.CIARS.toString());
				for (int k = 0; k < ciarSet.count(); k++) {
					final MboRemote ciar = ciarSet.getMbo(k);
					final String cinum = ciar
							.getString(WASMBO.A_PMZHBWCIAR.CINUM.toString());
					// Empty CINUMs on allocation records are skipped.
					if (!StringUtil.isEmpty(cinum)) {
						LogHelper.debugNote(LOGGER, CLASS, methodName, "Node "
								+ nodeCiInfo.getNodeId()
								+ " is linked to CI " + cinum);
						if (!primaryCiProcessed) {
							nodeCiInfo.setPrimaryCINUM(cinum);
							primaryCiProcessed = true;
						} else {
							nodeCiInfo.addCINUM(cinum);
						}
					}
				}
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return nodeCiInfos;
	}

	/**
	 * One info is built per PMZHBSGJT row whose JPNUM equals the given plan. The MANAGED_FROM node
	 * is stored as the executing node and the MANAGED_TO node as the affected node. The LinkedList
	 * keeps row order, which decides which CI becomes the change's own CINUM. The set name embeds
	 * the JPNUM.
	 */
	private List<JobTaskTargetCiInfo> getGeneratedJobTaskInfo(
			WOChangeRemote chg, String jpnum) throws RemoteException,
			MXException {
		final String methodName = "getGeneratedJobTaskInfo";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		final List<JobTaskTargetCiInfo> jobTaskCiInfos = new LinkedList<JobTaskTargetCiInfo>();
		final SqlFormat sqf = new SqlFormat(chg.getUserInfo(),
				SCMBO.A_PMZHBSGJT.JPNUM + " = :1");
		sqf.setObject(1, SCMBO.PMZHBSGJT.PMZHBSGJT.toString(),
				SCMBO.A_PMZHBSGJT.JPNUM.toString(), jpnum);
		final MboSetRemote gjtSet = chg.getMboSet(SCMBO.PMZHBSGJT.PMZHBSGJT
				+ "_" + jpnum, SCMBO.PMZHBSGJT.PMZHBSGJT.toString(),
				sqf.format());

		LogHelper.debugNote(LOGGER, CLASS, methodName, "Got information about "
				+ gjtSet.count() + " tasks");

		for (int i = 0; i < gjtSet.count(); i++) {
			final MboRemote gjt = gjtSet.getMbo(i);
			final long jobTaskId = gjt.getLong(SCMBO.A_PMZHBSGJT.JOBTASKID
					.toString());
			final long execNodeId = gjt
					.getLong(SCMBO.A_PMZHBSGJT.PMZHBWTNID_MANAGED_FROM_NODE
							.toString());
			final long affectedNodeId = gjt
					.getLong(SCMBO.A_PMZHBSGJT.PMZHBWTNID_MANAGED_TO_NODE
							.toString());
			LogHelper.debugNote(LOGGER, CLASS, methodName,
					"Found generated task " + jobTaskId
							+ " for executing node " + execNodeId
							+ " and affected node " + affectedNodeId);
			jobTaskCiInfos.add(new JobTaskTargetCiInfo(jobTaskId, execNodeId,
					affectedNodeId));
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return jobTaskCiInfos;
	}

	/**
	 * Holds one generated task's node IDs and the CIs merged into it: an optional primary and an
	 * ordered list of extras without duplicates.
	 */
	private class JobTaskTargetCiInfo {
		private long jobTaskId;
		private long execNodeId;
		private long affectedNodeId;
		private String primaryCINUM = null;
		private List<String> cinums = new LinkedList<String>();

		public JobTaskTargetCiInfo(long jobTaskId, long execNodeId,
				long affectedNodeId) {
			super();
			this.jobTaskId = jobTaskId;
			this.execNodeId = execNodeId;
			this.affectedNodeId = affectedNodeId;
		}

		public void setPrimaryCINUM(String cinum) {
			this.primaryCINUM = cinum;
		}

		/**
		 * A CINUM equal to the primary or already in the list is ignored, so repeated merges from
		 * shared nodes add nothing.
		 */
		public void addCINUM(String cinum) {
			if (primaryCINUM != null && primaryCINUM.equals(cinum)) {
				return;
			}
			if (cinums.contains(cinum)) {
				return;
			}
			cinums.add(cinum);
		}

		public long getAffectedNodeId() {
			return affectedNodeId;
		}

		/**
		 * Returns the internal list itself, so callers see and share later additions.
		 */
		public List<String> getCINUMs() {
			return cinums;
		}

		public long getExecNodeId() {
			return execNodeId;
		}

		public long getJobTaskId() {
			return jobTaskId;
		}

		public String getPrimaryCINUM() {
			return primaryCINUM;
		}

		/**
		 * Builds a new list with the primary first when non-null. Example: primary A with extras
		 * [B, C] gives [A, B, C]; no primary and no extras gives an empty list.
		 */
		public List<String> getAllCINUMs() {
			final List<String> allCINUMs = new LinkedList<String>();
			if (primaryCINUM != null) {
				allCINUMs.add(primaryCINUM);
			}
			allCINUMs.addAll(cinums);
			return allCINUMs;
		}
	}

	/**
	 * Holds the CIs found for one topology node, with the same primary-plus-extras rules as the
	 * task info.
	 */
	private class TopologyNodeCiInfo {
		private long nodeId;
		private String primaryCINUM = null;
		private List<String> cinums = new LinkedList<String>();

		public TopologyNodeCiInfo(long nodeId) {
			super();
			this.nodeId = nodeId;
		}

		public void setPrimaryCINUM(String cinum) {
			this.primaryCINUM = cinum;
		}

		public void addCINUM(String cinum) {
			if (primaryCINUM != null && primaryCINUM.equals(cinum)) {
				return;
			}
			if (cinums.contains(cinum)) {
				return;
			}
			cinums.add(cinum);
		}

		public List<String> getCINUMs() {
			return cinums;
		}

		public long getNodeId() {
			return nodeId;
		}

		public String getPrimaryCINUM() {
			return primaryCINUM;
		}
	}

}
