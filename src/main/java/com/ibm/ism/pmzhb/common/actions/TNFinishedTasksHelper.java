/*
 * Tracks which provisioning tasks have completed for a landscape workorder, so that compensation
 * can tell what to undo. The list is one comma-separated string kept in the ALNVALUE of the
 * PMZHB_FINISHED_TASKS spec attribute on the workorder's topology node. Each entry is a short task
 * name, optionally followed by parenthesized key:value parameters, e.g.
 * "CopyVST,Install(mod:a,ver:2)". The add, remove and check methods first read the
 * isCompensationSupported input and act on the list only when it is "Y". Each call locates the
 * attribute again through getTopologyNode and getTnAttributeMbo, and every write saves and closes
 * the attribute's set.
 */
package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class TNFinishedTasksHelper {
	/**
	 * Task ids whose toString returns the short name; that short string is what goes into the
	 * stored list.
	 */
	static public enum Task {
		CopyVirtualServerTemplate("CopyVST"),
		CreatedVirtualServer("CreatedVS"),
		CreatingVirtualServer("CreatingVS"),
		CopySoftwareResourceTemplate("CopySRT"),
		InstallSoftwareModule("Install"),
		VirtualSercerCICreated("VSCI"),
		OperatingSystemCICreated("OSCI"),
		AdminNetworkInterfaceCICreated("ANICI"),
		NetworkInterfaceCICreated("NWICI"),
		ReplaceServiceAccessPoints("ReplSAPs"),
		AddNetworkInterface("AddNI"),
		TestError("TestError");

	private String shortname;

		/**
		 * Registers each short name in the shared taskShortNames vector, so a repeated short name
		 * raises an Error while the enum constants are being created.
		 */
		private Task(String shortname) {
			if (taskShortNames.contains(shortname)) {
				throw new Error("Multiple use of task id "+shortname);
			}
			this.shortname = shortname;
			taskShortNames.add(shortname);
		}

		/**
		 * Matches on the short name through toString, not on the constant name, so
		 * byShortName("Install") returns InstallSoftwareModule; an unknown name raises an Error
		 * rather than returning null.
		 */
		public static Task byShortName (String shortname) {
			for (Task t : Task.values()) {
				if (t.toString().equals(shortname))
					return t;
			}
			throw new Error("Task not found for shortname '"+shortname+"'");
		}

		@Override
		public String toString() {
			return shortname;
		}
	}

	 public final static String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final String LOGGER = "maximo.application.pmzhb";
	private static final Class  CLASS = TNFinishedTasksHelper.class;

	private static final String FINISHED_TASKS = "PMZHB_FINISHED_TASKS";

	/**
	 * Filled by the Task constructor with every short name registered so far, and read there for
	 * the duplicate check.
	 */
	protected static Vector<String> taskShortNames = new Vector<String>();

	public static void addTNFinishedTask(LandscapeWorkorderMboRemote lwo, Task newFinishedTask) throws MXException, RemoteException {
		addTNFinishedTask(lwo, newFinishedTask.toString());
	}
	/**
	 * Appends the task to the end of the list, adding a comma first unless the list is empty, so
	 * "CopyVST" plus "Install" gives "CopyVST,Install". The string may carry parameters, such as
	 * "Install(mod:a)".
	 */
	public static void addTNFinishedTask(LandscapeWorkorderMboRemote lwo, String newFinishedTask) throws MXException, RemoteException {
		final String METHOD_NAME = "addTNFinishedTask(LandscapeWorkorderMboRemote, String)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, newFinishedTask);

		String comp = lwo.getInputContainer().getValue("isCompensationSupported");
		// Avoid adding the task if this is not a compensation/rollback scenario...
		if (comp != null && comp.equals("Y") && !checkTNFinishedTask(lwo, newFinishedTask)) {
			// checkTNFinishedTask compares names with their parentheses stripped, so adding
			// "Install(mod:b)" when "Install(mod:a)" is already present leaves the list unchanged.
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "adding "+newFinishedTask+" to finished tasks list.");
			MboRemote attributeMbo = getTnAttributeMbo(lwo, FINISHED_TASKS);
			String finishedTasks = getAttributeValue(attributeMbo);
			if (!isEmpty(finishedTasks))
				finishedTasks = finishedTasks + ',';
			finishedTasks = finishedTasks + newFinishedTask.toString();
			setAttributeValue(attributeMbo, finishedTasks);

		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	public static void removeTNFinishedTask(LandscapeWorkorderMboRemote lwo, Task taskToRemove) throws MXException, RemoteException {
		removeTNFinishedTask(lwo, taskToRemove.toString());
	}

	/**
	 * Removes the first entry for the task name together with its parameters; it does nothing when
	 * compensation is off or the task is absent.
	 */
	public static void removeTNFinishedTask(LandscapeWorkorderMboRemote lwo, String taskToRemove) throws MXException, RemoteException {
		final String METHOD_NAME = "removeTNFinishedTask(LandscapeWorkorderMboRemote, Task)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, taskToRemove);

		String comp = lwo.getInputContainer().getValue("isCompensationSupported");
		// Avoid removing the task if this is not a compensation/rollback scenario...
		if (comp != null && comp.equals("Y") && checkTNFinishedTask(lwo, taskToRemove)) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "removing "+taskToRemove+" from finished tasks list.");
			MboRemote attributeMbo = getTnAttributeMbo(lwo, FINISHED_TASKS);
			// The name is stripped of parameters and quoted. The pattern also consumes an optional
			// leading comma, any trailing non-comma characters and one parenthesized group, and a
			// leftover leading comma is then dropped. Removing "CopyVST" from
			// "CopyVST,Install(mod:a),VSCI" first leaves ",Install(mod:a),VSCI" and then
			// "Install(mod:a),VSCI"; removing "Install" instead gives "CopyVST,VSCI".
			String newFinishedTasks = getAttributeValue(attributeMbo).replaceFirst(",?" + Pattern.quote(taskToRemove.replaceFirst("\\(.*\\)", "")) + "[^,(]*(\\([^)]*\\))?", "").replaceFirst("^,", "");
			setAttributeValue(attributeMbo, newFinishedTasks);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	public static boolean checkTNFinishedTask(LandscapeWorkorderMboRemote lwo, Task taskToCheck) throws MXException, RemoteException {

		return checkTNFinishedTask(lwo, taskToCheck.toString());
	}

	/**
	 * Returns true whenever compensation is not "Y". Otherwise it returns true only if some
	 * entry's name, with any parenthesized part removed, equals the requested name with its own
	 * parentheses removed.
	 */
	public static boolean checkTNFinishedTask(LandscapeWorkorderMboRemote lwo, String taskToCheck) throws MXException, RemoteException {
		final String METHOD_NAME = "checkTNFinishedTask(LandscapeWorkorderMboRemote, String)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, taskToCheck);

		boolean check = false;
		String comp = lwo.getInputContainer().getValue("isCompensationSupported");
		if (comp != null && comp.equals("Y")) {
			MboRemote attributeMbo = getTnAttributeMbo(lwo, FINISHED_TASKS);
			String finishedTasks = getAttributeValue(attributeMbo);
			String taskName = taskToCheck.replaceFirst("\\(.*\\)", "");
			// Splits only on commas that are not followed by a ')' before the next '(', which
			// means commas outside parentheses, so "CopyVST,Install(mod:a,ver:2)" yields "CopyVST"
			// and "Install(mod:a,ver:2)".
			for (String task : finishedTasks.split(",(?![^(]*\\))")) {
				if (taskName.equals(task.replaceFirst("\\(.*\\)", ""))) {
					check = true;
					break;
				}
			}
		} else {
			check = true;
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "returns "+check);
		return check;
	}

	/**
	 * Does the same lookup as the two-argument version, but on a match it also copies the matched
	 * entry's parameters into outParams; when nothing matches, outParams is left untouched.
	 */
	public static boolean checkTNFinishedTask(LandscapeWorkorderMboRemote lwo, String taskToCheck, Map<String,String> outParams) throws MXException, RemoteException {

		final String METHOD_NAME = "checkTNFinishedTask(LandscapeWorkorderMboRemote, String)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, taskToCheck);

		boolean check = false;
		String comp = lwo.getInputContainer().getValue("isCompensationSupported");
		if (comp != null && comp.equals("Y")) {
			MboRemote attributeMbo = getTnAttributeMbo(lwo, FINISHED_TASKS);
			String finishedTasks = getAttributeValue(attributeMbo);
			String taskName = taskToCheck.replaceFirst("\\(.*\\)", "");
			for (String task : finishedTasks.split(",(?![^(]*\\))")) {
				if (taskName.equals(task.replaceFirst("\\(.*\\)", ""))) {
					// Takes the text inside the parentheses and splits it at commas, so
					// "Install(mod:a,ver:2)" puts mod→a and ver→2. Text after a second colon is
					// dropped, a part with no colon maps to null, and an entry without parentheses
					// is kept whole, so "CopyVST" puts CopyVST→null.
					String[] strParms = task.replaceFirst(".*\\((.*)\\)", "$1").split(",");
					for (String parm : strParms) {
						String[] tmp = parm.split(":");
						// A part consisting only of ":" splits into an empty array and is skipped.
						if (tmp.length != 0) {
							outParams.put(tmp[0], tmp.length >= 2 ? tmp[1] : null);
							LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "task " + taskName + " has parameter " + tmp[0] + ":" + outParams.get(tmp[0]));
						}
					}
					check = true;
					break;
				}
			}
		} else {
			check = true;
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "returns "+check);
		return check;
	}

	/**
	 * Walks from the top landscape workorder to its service instance and reloads that instance by
	 * unique id in this thread. It then takes the first service topology and picks the node whose
	 * PMZHBWTNID equals the $$TARGET_NODE_ID input.
	 */
	protected static MboRemote getTopologyNode(LandscapeWorkorderMboRemote lwo)
	throws MXException, RemoteException {
		final String METHOD_NAME = "getTopologyNode(LandscapeWorkorderMbo)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// Retrieve the Service mbo from the Landscape Workflow Steps
		// Navigate from top level Landscape Workorder to Service Instance Mbo.
		LandscapeWorkorderMboRemote mpwo = lwo.getTopLandscapeWorkorder();
		ServiceInstanceMboRemote serviceInstanceMbo = (ServiceInstanceMboRemote) mpwo
				.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString())
				.getMbo(0);

		//
		// Since the service instance in the workflow steps and the service mbo
		// returned from the highest landscape workorder's relationship is not in the same
		// thread, MboTransactionCache cannot guarantee that they map to the same physical
		// database objects.
		//
		// Now use the unique id inside the service instance to retrieve the service mbo from this thread
		//

		long serviceInstanceId = serviceInstanceMbo.getUniqueIDValue();
		MboSetRemote serviceInstances;

		serviceInstances = MboHelper.getMboSetFromMXServer(SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), lwo);
		serviceInstanceMbo = (ServiceInstanceMboRemote) serviceInstances.getMboForUniqueId(serviceInstanceId);

		// Retrieve the topology mbo from the service
		MboSetRemote topologyMboSet = serviceInstanceMbo.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString());
		// A service instance without a topology raises CTJZH7701E_MBO_NOT_FOUND against the
		// workorder instead of failing at getMbo(0).
		if(topologyMboSet.count()==0){
			throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND",
					new Object[]{CLASS, METHOD_NAME, "Topology" },
					lwo, "LSWO");
		}
		MboRemote topology = topologyMboSet.getMbo(0);
		// Retrieve the topology nodes from the topology
		MboSetRemote topologyNodeMboSet = topology.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
		// Retrieve the desired Topology Node using input parameters
		String topologyNodeMboId = lwo.getInputContainer().getValue("$$TARGET_NODE_ID");

		MboRemote topologyNode = topologyNodeMboSet.findByIntegrationKey(new String[]{WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()}, new String[]{topologyNodeMboId});

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "Topology Node Id = " + topologyNode.getUniqueIDValue());
		return topologyNode;
	}

	/**
	 * Looks up the spec row named attrName among the node's PMZHBWTNSPECCLASS rows by ASSETATTRID;
	 * the result may be null, and both the get and set helpers below handle a null spec.
	 */
	protected static MboRemote getTnAttributeMbo(LandscapeWorkorderMboRemote lwo, String attrName)
	throws RemoteException, MXException {
		final String METHOD_NAME = "getTnAttributeMbo(LandscapeWorkorderMboRemote, String)";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// Retrieve the topology node of the workorder
		MboRemote topologyNode = getTopologyNode(lwo);

		MboSetRemote specSet = topologyNode.getMboSet("PMZHBWTNSPECCLASS");

		String[] integrationKey = { "ASSETATTRID" };
		String[] integrationValue = { attrName };

		MboRemote spec = specSet.findByIntegrationKey(integrationKey,
				integrationValue);

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

		return spec;
	}

	/**
	 * Writes the value, saves the whole set holding the spec at once, and then closes it; a null
	 * spec makes this a no-op.
	 */
	protected static void setAttributeValue(MboRemote spec, String alnValue) throws RemoteException, MXException {
		final String METHOD = "setAttributeValue(MboRemote, String)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		if (spec != null) {
			spec.setValue("ALNVALUE", alnValue);
			MboSetRemote mboSet = spec.getThisMboSet();
			mboSet.save();
			mboSet.close();
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, (spec != null) ? "alnValue = '" + alnValue + "'" : "");
	}

	protected static String getAttributeValue(MboRemote spec) throws RemoteException, MXException {
		final String METHOD = "getAttributeValue(MboRemote)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// A missing spec reads as an empty string. The add method treats that as an empty list,
		// and the check methods split it into a single empty entry that matches no non-empty name.
		String alnValue = "";
		if (spec != null) {
			alnValue = spec.getString("ALNVALUE");
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "alnValue = '" + alnValue + "'");
		return alnValue;
	}

	/**
	 * Check if string is empty
	 *
	 * @param s
	 *            the string to be checked
	 * @return TRUE if the string is empty (NULL or Length 0), FALSE otherwise
	 */
	protected static boolean isEmpty(String s) {
		return (s == null)||(s.length() == 0);
	}

}
