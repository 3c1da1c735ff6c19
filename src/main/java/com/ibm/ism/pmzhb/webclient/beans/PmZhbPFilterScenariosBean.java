/*
 * Narrows the scenario instances linked to the parent work order to those whose topology node
 * matches the work order's managed system name, and writes the id of the chosen row back to the
 * work order. getMboSetRemote fetches the set, stores it in planSet with its size in mboCount, and
 * passes it to filterScenarios. filterScenarios parses the name into the hostname, plexname,
 * smfid, ssid or dsgname fields, then removes non-matching entries, lowering mboCount for each
 * removal. count() reports that figure, and setCurrentRow and moveTo index planSet by row, so both
 * need getMboSetRemote to have run first.
 */
package com.ibm.ism.pmzhb.webclient.beans;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.WASCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.pd.mbo.LogicalAgentInstanceMboRemote;
import com.ibm.ism.pmzhb.pd.mbo.LogicalAgentInstanceMboSetRemote;
import com.ibm.ism.pmzhb.pd.mbo.PmZhbPMultiValueHashMap;
import com.ibm.ism.pmzhb.pd.mbo.ScenarioInstanceMboRemote;
import com.ibm.ism.pmzhb.pd.mbo.ScenarioInstanceMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmZhbPFilterScenariosBean extends DataBean implements WASMBO {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Sample Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	private static final Class CLASS = PmZhbPFilterScenariosBean.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	private static final int SSID_INDEX = 0;
	private static final int SMFID_INDEX = 1;

	/**
	 * Filled by parseManagedSystemName, which first resets all five to null; which of them are
	 * non-null decides the filter branch taken in filterScenarios.
	 */
	private String hostname = null;
	private String smfid = null;
	private String dsgname = null;
	private String ssid = null;
	private String plexname = null;

	/**
	 * Each instance of this bean keeps its own set and count; the last call to
	 * getMboSetRemote wins.
	 */
	private MboSetRemote planSet;
	/**
	 * Starts at the set size and drops by one for each entry filterScenarios removes, so after
	 * filtering it holds the number of entries kept.
	 */
	private int mboCount = 0;

	/**
	 * Rebuilt by parseSubsystemList for the node being checked, mapping each smfid to the ssids
	 * listed with it; it stays null until a subsystem list has been parsed.
	 */
	private PmZhbPMultiValueHashMap smfidHashMap;

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		final String METHOD = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The parent bean must have a current work order here, because both the managed system
		// name and the scenario relationship are read from it.
		final MboRemote parentWO = parent.getMbo();
		final String woManagedSystemName = parentWO
				.getString(PDMBO.A_PMZHBPWOEXT.PMZHBPSYS.toString());
		planSet = parentWO
				.getMboSet(PDMBO.R_PMZHBPWO.LOGICALSCENARIOINSTANCES
						.toString());
		// The size is read before filtering so that the decrements in filterScenarios leave
		// mboCount equal to the number of entries kept.
		mboCount = planSet.count();
		filterScenarios((ScenarioInstanceMboSetRemote) planSet, parentWO,
				woManagedSystemName);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		return planSet;
	}

	/**
	 * Removes from the set all scenario instances whose topology node does
	 * not match the given managed system name.
	 * 
	 * @param scenarioInstanceSet
	 * @param parentWO
	 * @param managedSystemName
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void filterScenarios(ScenarioInstanceMboSetRemote scenarioInstanceSet,
			MboRemote parentWO, String managedSystemName) throws MXException,
			RemoteException {

		final String METHOD_NAME = "filterScenarios";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// Parsing runs before the loop, so a name with a SYSPLEX or DSGROUP suffix and the wrong
		// middle part throws before any entry is removed.
		parseManagedSystemName(managedSystemName);

		// j is the position of the entry under test. It moves on only when an entry is kept,
		// because the loop relies on remove(j) shifting later entries down. With three entries
		// where the first is removed, j stays 0 and then points at the former second entry.
		int j = 0;
		// count() is read once, before any removal: each pass removes the entry at j or moves past
		// it, so every entry is visited; the null check below also stops it.
		for (int i = 0, n = scenarioInstanceSet.count(); i < n; i++) {

			final ScenarioInstanceMboRemote scenarioInstance = (ScenarioInstanceMboRemote) scenarioInstanceSet
					.getMbo(j);

			if (scenarioInstance == null)
				break;

			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
					"Before remove of entry "
							+ scenarioInstance.getString("PMZHBPSCIID"));

			final LogicalAgentInstanceMboSetRemote logicalAgentInstanceSet = (LogicalAgentInstanceMboSetRemote) scenarioInstance
					.getMboSet(PDMBO.R_PMZHBPSCI.LOGICALAGENTINSTANCE
							.toString());

			// A scenario with no logical agent instance cannot be traced to a topology node, so it
			// is removed.
			if (logicalAgentInstanceSet.count() <= 0) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME,
						"No logical agent instance found");
				scenarioInstanceSet.remove(j);
				mboCount--;
			} else {

				// Only the first logical agent instance is consulted; any others are ignored.
				final LogicalAgentInstanceMboRemote logicalAgentInstance = (LogicalAgentInstanceMboRemote) logicalAgentInstanceSet
						.getMbo(0);

				final TopologyNodeMboSetRemote topologyNodeSet = (TopologyNodeMboSetRemote) logicalAgentInstance
						.getMboSet(PDMBO.R_PMZHBPLAI.TOPOLOGYNODEINSTANCE
								.toString());

				// Exactly one topology node is required. Zero nodes or several nodes both lead to
				// removal.
				if (topologyNodeSet.count() != 1) {
					LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME,
							"Problem finding topology node");
					scenarioInstanceSet.remove(j);
					mboCount--;
				} else {
					final TopologyNodeMboRemote topologyNode = (TopologyNodeMboRemote) topologyNodeSet
							.getMbo(0);

					// The hostname branch is used when the name had no colon, one colon, or two
					// colons with an unrecognised suffix.
					if (hostname != null) {
						String primaryIdentifier = topologyNode
								.getString(WASMBO.A_PMZHBWTN.PRIMARY_IDENTIFIER
										.toString());
						if (primaryIdentifier != null) {
							// The identifier is cut at its first dot, as the hostname was, so
							// "db1.site" and "DB1" compare equal under the case-insensitive check
							// below.
							final int index1 = primaryIdentifier.indexOf('.');
							if (index1 != -1)
								primaryIdentifier = primaryIdentifier
										.substring(0, index1);
							LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
									"PrimaryIdentifier = "
											+ primaryIdentifier);
						}

						// A node with no primary identifier does not match.
						if (!hostname.equalsIgnoreCase(primaryIdentifier)) {
							scenarioInstanceSet.remove(j);
							mboCount--;
							LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
									"After remove of entry");
						} else {
							LogHelper
									.debugNote(
											LOGGER,
											CLASS,
											METHOD_NAME,
											"Matching scenario instance "
													+ scenarioInstance
															.getString(PDMBO.A_PMZHBPSCI.PMZHBPSCIID
																	.toString())
													+ " found for hostname "
													+ hostname);
							j++;
						}
					} else {
						// Get topology classification for instance
						// Depending on which classification we have filter
						// appropriately
						final String classification = topologyNode
								.getClassificationID();

						// Only nodes whose classification id equals PMZHBWTNCDBMSZOS, ignoring
						// case, go on to the plex, subsystem and group checks; every other node is
						// removed.
						if (!classification
								.equalsIgnoreCase(WASCLASSIFICATION.PMZHBWTNCDBMSZOS.PMZHBWTNCDBMSZOS
										.toString())) {
							scenarioInstanceSet.remove(j);
							mboCount--;
							LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
									"After remove of entry");
						} else {
							// Do classification specific filtering.
							// General filtering has been done before we get to
							// this point.
							final String topSysplexName = getALNSpecValue(
									topologyNode,
									WASCLASSIFICATION.A_PMZHBWTNCDBMSZOS.PMZHB_DBMS_SYSPLEX
											.toString());

							final String topDsgname = getALNSpecValue(
									topologyNode,
									WASCLASSIFICATION.A_PMZHBWTNCDBMSZOS.PMZHB_DBMS_DSG
											.toString());

							// Each of these three values is null when the node has no spec row for
							// that attribute, and a null sysplex or group name never matches.
							final String topDB2SubsystemList = getALNSpecValue(
									topologyNode,
									WASCLASSIFICATION.A_PMZHBWTNCDBMSZOS.PMZHB_DBMS_SSNLIST
											.toString());

							// When an smfid is given, rebuilds smfidHashMap from this node's subsystem
							// list, so the checks below see only the current node's smfid-to-ssid entries.
							if (smfid != null)
								parseSubsystemList(topDB2SubsystemList);

							// The branches are tried in order. "PLEX:SMF:MVSSYS" sets plexname and
							// smfid, "PLEX:MVS:SYSPLEX" sets plexname only, "SS:SMF:DB2" sets ssid
							// and smfid, and "DSG:DB2PLEX:DSGROUP" sets dsgname only.
							if (plexname != null) { // MVSPlex level query.
								if (smfid != null) { // SMFID level query.

									// Filter scenario instances with same
									// MVSPlex and SMFID and topology ssid in
									// forward HashMap
									if (plexname.equalsIgnoreCase(topSysplexName)
											&& smfidHashMap != null
											&& smfidHashMap.containsKey(smfid)) {
										LogHelper
												.debugNote(
														LOGGER,
														CLASS,
														METHOD_NAME,
														"Matching scenario instance "
																+ scenarioInstance
																		.getString(PDMBO.A_PMZHBPSCI.PMZHBPSCIID
																				.toString())
																+ " found for plexname:smfid:MVSSYS "
																+ plexname
																+ ":"
																+ smfid
																+ ":"
																+ "MVSSYS");
										j++;
									} else {
										scenarioInstanceSet.remove(j);
										mboCount--;
										LogHelper.debugNote(LOGGER, CLASS,
												METHOD_NAME,
												"After remove of entry");
									}
								} else { // MVSPlex level query.

									// Filter scenario instances with same MVSPlex
									// and topology sysplex name
									if (plexname
											.equalsIgnoreCase(topSysplexName)) {
										LogHelper
												.debugNote(
														LOGGER,
														CLASS,
														METHOD_NAME,
														"Matching scenario instance "
																+ scenarioInstance
																		.getString(PDMBO.A_PMZHBPSCI.PMZHBPSCIID
																				.toString())
																+ " found for plexname:smfid:MVSSYS "
																+ plexname
																+ ":"
																+ smfid
																+ ":"
																+ "MVSSYS");
										j++;

									} else {
										scenarioInstanceSet.remove(j);
										mboCount--;
										LogHelper.debugNote(LOGGER, CLASS,
												METHOD_NAME,
												"After remove of entry");
									}
								}
							} else if (smfid != null) { // DB2 level query.

								// Filter scenario instances with same DB2 level
								// smfid and topology ssid in forward HashMap
								final Set topSsids = smfidHashMap.get(smfid);

								// For a DB2 name the ssid must be one of those listed for the
								// smfid. With the list "(DBA1:SYSA DBA2:SYSA)", the name
								// "DBA2:SYSA:DB2" keeps the entry and "DBA3:SYSA:DB2" removes it.
								if (topSsids == null || !topSsids.contains(ssid)) {
									scenarioInstanceSet.remove(j);
									mboCount--;
									LogHelper.debugNote(LOGGER, CLASS,
											METHOD_NAME,
											"After remove of entry");
								} else {
									LogHelper
											.debugNote(
													LOGGER,
													CLASS,
													METHOD_NAME,
													"Matching scenario instance "
															+ scenarioInstance
																	.getString(PDMBO.A_PMZHBPSCI.PMZHBPSCIID
																			.toString())
															+ " found for ssid:smfid:DB2 "
															+ ssid
															+ ":"
															+ smfid
															+ ":" + "DB2");
									j++;
								}
							} else if (dsgname != null) { // DSGroup level query.

								// Filter scenario instances with same dsgname
								// and topology dsgname
								if (!dsgname.equalsIgnoreCase(topDsgname)) {
									scenarioInstanceSet.remove(j);
									mboCount--;
								} else {
									LogHelper
											.debugNote(
													LOGGER,
													CLASS,
													METHOD_NAME,
													"Matching scenario instance "
															+ scenarioInstance
																	.getString(PDMBO.A_PMZHBPSCI.PMZHBPSCIID
																			.toString())
															+ " found for dsgname:DB2plex:DSGROUP "
															+ dsgname
															+ ":"
															+ "DB2plex:DSGROUP");
									j++;
								}
							}
						}
					}
				}
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	private void printScenarioInstanceSet(final MboSetRemote mboSet)
			throws MXException, RemoteException {
		final String METHOD_NAME = "filterScenarios";
		for (int j = 0; j < mboSet.count(); j++) {
			if (mboSet.getMbo(j) != null)
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
						"Scenario Instance= :"
								+ mboSet.getMbo(j).getString("PMZHBPSCIID"));
		}
	}

	private Vector<String> getKeyValues(String[] list, String key)
			throws MXException, RemoteException {
		final String METHOD_NAME = "getKeyValue";

		final Vector<String> values = new Vector<String>();

		for (int k = 0; k < list.length; k++) {
			if (list[k] != null && list[k].equalsIgnoreCase(key))
				values.addElement(list[k]);
		}
		return values;
	}

	/**
	 * Only the first two colons are located, so any further colon stays inside part3, and the
	 * suffix then fails to match any known kind.
	 */
	private void parseManagedSystemName(final String managedSystemName)
			throws PmZhbApplicationException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		hostname = null;
		smfid = null;
		dsgname = null;
		ssid = null;
		plexname = null;

		int index1 = managedSystemName.indexOf(':');

		if (index1 != -1) {

			final int index2 = managedSystemName.indexOf(':', index1 + 1);

			if (index2 != -1) {

				final String part1 = managedSystemName.substring(0, index1);
				final String part2 = managedSystemName.substring(index1 + 1,
						index2);
				final String part3 = managedSystemName.substring(index2 + 1);

				// The suffix is compared without regard to case. An unknown suffix makes the
				// middle part the hostname, so "x:host1:NT" yields the host "host1".
				if (part3.equalsIgnoreCase("MVSSYS")) {
					plexname = part1;
					smfid = part2;
				} else if (part3.equalsIgnoreCase("SYSPLEX")) {
					if (part2.equalsIgnoreCase("MVS")) {
						plexname = part1;
					} else {
						throw new PmZhbApplicationException("ctjzh",
								"CTJZH1006E_MANAGED_SYSTEM_NAME_INVALID",
								new Object[] { managedSystemName });
					}
				} else if (part3.equalsIgnoreCase("DB2")) {
					ssid = part1;
					smfid = part2;
				} else if (part3.equalsIgnoreCase("DSGROUP")) {
					if (part2.equalsIgnoreCase("DB2PLEX")) {
						dsgname = part1;
					} else {
						throw new PmZhbApplicationException("ctjzh",
								"CTJZH1006E_MANAGED_SYSTEM_NAME_INVALID",
								new Object[] { managedSystemName });
					}
				} else
					hostname = part2;
			} else {
				// With a single colon the text before it is the host, so "host1.site:NT" becomes
				// "host1" once it is trimmed below.
				hostname = managedSystemName.substring(0, index1);
			}
		} else {
			hostname = managedSystemName;
		}

		// The hostname is cut at its first dot so that it compares with node identifiers that are
		// trimmed the same way.
		if (hostname != null) {
			index1 = hostname.indexOf('.');
			if (index1 != -1)
				hostname = hostname.substring(0, index1);
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Hostname = "
					+ hostname);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	private String getALNSpecValue(
			final TopologyNodeMboRemote topologyNode, final String attrName)
			throws RemoteException, MXException {

		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		String result = null;

		final MboSetRemote specSet = topologyNode
				.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());
		// The query restricts the node's spec rows to the requested attribute, and reset() makes
		// it take effect before count() is read. The value comes from the first matching row, or
		// is null if no row matches.
		specSet.setQbe("ASSETATTRID", attrName);
		specSet.reset();

		if (specSet.count() > 0)
			result = specSet.getMbo(0)
					.getString(
							WASMBO.A_PMZHBWTNSPEC.ALNVALUE
									.toString());

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return result;
	}

	private void parseSubsystemList(final String topDB2SubsystemList)
			throws PmZhbApplicationException {

		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// The first and last characters are dropped, for example the brackets of "(DBA1:SYSA
		// DBA2:SYSB)", so the list must be at least two characters long.
		final String subsystemList = topDB2SubsystemList.substring(1,
				topDB2SubsystemList.length() - 1);

		final String delims1 = "[ ]+";
		final char delims2 = ':';

		// Runs of spaces separate the tokens, and each token is read as ssid:smfid, split at its
		// first colon.
		final String[] tokens = subsystemList.split(delims1);
		// A fresh map for each call keeps entries from an earlier node out of the checks for this
		// one.
		smfidHashMap = new PmZhbPMultiValueHashMap();

		for (int i = 0; i < tokens.length; i++) {

			final int index1 = tokens[i].indexOf(delims2);
			// A single token without a colon fails the whole list, and the work done so far is
			// discarded.
			if (index1 == -1) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME,
						"DB2 Subsystem List not valid");
				throw new PmZhbApplicationException("ctjzh",
						"CTJZH1013E_DB2_SUBSYSTEMLIST_NOT_VALID");
			}

			// "DBA1:SYSA" gives the ssid "DBA1" under the smfid "SYSA". A second token with "SYSA"
			// adds to the same key's set.
			final String ssid = tokens[i].substring(0, index1);
			final String smfid = tokens[i].substring(index1 + 1,
					tokens[i].length());

			// Add entry to forward hashMap
			// where each smfid key is mapped to a set of values(ssids)
			smfidHashMap.put(smfid, ssid);

		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

	}

	/**
	 * Stores the scenario instance id of the selected row in the parent work
	 * order.
	 */
	@Override
	public synchronized boolean setCurrentRow(final int nRow)
			throws MXException, RemoteException {
		final boolean result = super.setCurrentRow(nRow);
		final MboRemote parentWO = parent.getMbo();
		getCurrentRow();

		// nRow indexes planSet, so it assumes the table rows match the filtered
		// set.
		final int selectedScenarioInstanceId = planSet.getMbo(nRow).getInt(
				PDMBO.A_PMZHBPSCI.PMZHBPSCIID.toString());
		
		parentWO.setValue(
				PDMBO.A_PMZHBPWOEXT.SELECTEDSCENARIOINSTANCE
						.toString(), selectedScenarioInstanceId);
		// This clears the modified flag that setValue raised, so recording the selection alone
		// does not mark the work order as changed.
		parentWO.setModified(false);
		
		return result;
	}

	@Override
	protected synchronized boolean moveTo(final int row) throws MXException,
			RemoteException {
		final boolean result = super.moveTo(row);
		// Only the table with the id "service_instance_table" records the selected scenario on the
		// work order; moves in other tables just call the superclass.
		if (id.equals("service_instance_table")) {
			
			final MboRemote parentWO = parent.getMbo();
			// As in setCurrentRow, row is used directly as an index into the filtered planSet.
			final int selectedScenarioInstanceId = planSet
					.getMbo(row)
					.getInt(PDMBO.A_PMZHBPSCI.PMZHBPSCIID
							.toString());
			parentWO.setValue(
					PDMBO.A_PMZHBPWOEXT.SELECTEDSCENARIOINSTANCE
							.toString(),
					selectedScenarioInstanceId);
			parentWO.setModified(false);
		}

		return result;
	}

	// this counts the scenario instances
	public synchronized int count() throws MXException, RemoteException {
		// Returns the figure kept in mboCount instead of asking the set, and it stays 0 until
		// getMboSetRemote has run.
		return mboCount;
	}

}
