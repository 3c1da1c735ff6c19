/*
 * Rebuilds the PMGUITOPOCACHE table of links between CIs whose classification is shown in the
 * topology. Starting from each shown CI that has not yet been reached, it traverses CI relations
 * in both directions through TraversalManager. A scope callback records each CI's nearest shown
 * ancestor and collects ancestor-to-neighbour pairs. Classification flags are cached per instance,
 * and levelMap and links are shared by all traversals of one run. All old cache rows are then
 * deleted and the pairs are saved once each.
 */
package com.ibm.ism.pmgui.cron;

import com.ibm.ism.pmcom.traversal.ITraversableAction;
import com.ibm.ism.pmcom.traversal.ITraversableScope;
import com.ibm.ism.pmcom.traversal.TraversalManager;
import com.ibm.ism.pmcom.traversal.TraversalState;
import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class TopologyCacheBuilder {

	MXLogger logger;
	MXLogger sqlLogger;
	UserInfo userInfo;

	/**
	 * Maps a classstructureid to its show-in-topology flag. fetchClassification fills it and
	 * ciMarkedToShowInTopology reads it. It is an instance field, so entries persist across
	 * performTask calls on the same builder.
	 */
	private ConcurrentHashMap<String, Boolean> visitedClassification = new ConcurrentHashMap<String, Boolean>();

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"
			+ "5725-E24\n"
			+ "(C)Copyright Examplesoft 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	private static final int MAX_DEPTH = 10;

	private static final Pattern LOCAL_ADDRESS = Pattern.compile(
			"(?<![0-9.])(?:127\\.0\\.0\\.1|0\\.0\\.0\\.0)(?![0-9.])|(?<![0-9A-Fa-f:])0:0:0:0:0:0:0:1(?![0-9A-Fa-f:])");

	private static final Class<TopologyCacheBuilder> CLASS = TopologyCacheBuilder.class;

	public TopologyCacheBuilder() {
		super();
	}

	public TopologyCacheBuilder(MXLogger logger, MXLogger sqlLogger,
			UserInfo user) {
		super();
		this.logger = logger;
		this.sqlLogger = sqlLogger;
		this.userInfo = user;

	}

	public void performTask() throws RemoteException, MXException {

		// The entry banner is logged only when debug is enabled.
		Boolean isDebug = logger.isDebugEnabled();
		if (isDebug)
			log("performTask",
					"@@@@@@@@@@@****************&&&&&&&&&&&&&&&&&Enter perform Task&&&&&&&&&&&&&&&&&****************@@@@@@@@@@@");

		doBFS();
	}

	/**
	 * Breadth First Search over the CI relations, rebuilding the
	 * PMGUITOPOCACHE links between CIs shown in the topology.
	 */
	private void doBFS() {

		// Maps a cinum to the nearest shown ancestor's number, its level as text, and a flag:
		// "false" when reached as a relation target, "true" when reached as a source, and null for
		// a traversal start.
		final ConcurrentHashMap<String, String[]> levelMap = new ConcurrentHashMap<String, String[]>();
		final List<String[]> links = Collections.synchronizedList(new ArrayList<String[]>());

		ITraversableScope scope = new ITraversableScope() {

			@Override
			public boolean isCancelled() {

				return false;

			}

			@Override
			public void getNextItems(TraversalState traversalState,
					UserInfo userInfo) throws Throwable {

				MboRemote cimbo = traversalState.currentNode;
				String cinum = cimbo.getString("cinum");

				int level = 0;
				String parentCiNum = null;

				String classstrId = cimbo.getString("classstructureid");

				// The classification must be cached before ciMarkedToShowInTopology is asked,
				// because that method treats any id missing from the cache as not shown.
				fetchClassification(userInfo, cimbo, classstrId);

				if (!levelMap.containsKey(cinum)) {

					// Check and Make sure this CI is marked to show in
					// topology .. If it is then it will be in the classification
					// hashmap if its not just return and dont generate any
					// special links for this CI
					// levelMap is used to avoid further exploring of children

					levelMap.put(cinum, new String[] { null, "0", null });

					if (!ciMarkedToShowInTopology(classstrId))
						return;

				} else {

					String vals[] = levelMap.get(cinum);
					if (vals == null) {
						return;
					} else {
						level = Integer.parseInt(vals[1]);
						parentCiNum = vals[0];
					}

				}

				/*
				 * Re-eval the parentCiNum not to be null if the class structure
				 * for this node matches what it is defined to show in topo.
				 */
				if (ciMarkedToShowInTopology(classstrId)) {

					parentCiNum = cinum;

				}

				// The same set is queried twice, first for outgoing relations and then for
				// incoming ones. The finally block closes it even if a query throws.
				MboSetRemote cirelations = MXServer.getMXServer().getMboSet(
						"CIRELATION", userInfo);
				try {

				SqlFormat sqlf = new SqlFormat(userInfo, "sourceci = :1");
				sqlf.setObject(1, "CIRELATION", "sourceci", cinum);
				cirelations.setWhere(sqlf.format());
				cirelations.reset();

				// getMbo returns null past the last row, which ends the loop.
				for (int i = 0; true; i++) {

					MboRemote ciRelation = cirelations.getMbo(i);

					if (ciRelation == null)
						break;

					String sourceCiNum = ciRelation.getString("sourceci");
					String targetCiNum = ciRelation.getString("targetci");
					// Self-relations and targets whose number contains a local address are neither
					// followed nor linked.
					if (sourceCiNum.equals(targetCiNum)
							|| namesLocalAddress(targetCiNum)) {
						continue;
					}

					MboSetRemote nextCiMboset = fetchCI(userInfo, cimbo,
							targetCiNum);
					MboRemote nextCiMbo = nextCiMboset.moveFirst();
					nextCiMboset.close();
					traversalState.nextNodes.add(nextCiMbo);
					// Caches the neighbour's classification so the show check below can see it.
					fetchClassification(userInfo, nextCiMbo, nextCiMbo.getString("classstructureid"));

					// only add a link
					// if both the source and target are marked
					// as showintopo
					if (parentCiNum != null
							&& ciMarkedToShowInTopology(nextCiMbo
									.getString("classstructureid"))) {
						String[] pair = new String[] { parentCiNum,
								targetCiNum };
						links.add(pair);
					}

					// Only the first CI to reach a neighbour sets its ancestor and level, so later
					// paths do not overwrite them.
					if (!levelMap.containsKey(targetCiNum)) {
						levelMap.put(targetCiNum, new String[] { parentCiNum,
								(level + 1) + "", "false" });
					}
				}

				sqlf = new SqlFormat(userInfo, "targetci = :1");
				sqlf.setObject(1, "CIRELATION", "targetci", cinum);
				cirelations.setWhere(sqlf.format());
				cirelations.reset();

				for (int i = 0; true; i++) {

					MboRemote ciRelation = cirelations.getMbo(i);

					if (ciRelation == null)
						break;

					String sourceCiNum = ciRelation.getString("sourceci");
					String targetCiNum = ciRelation.getString("targetci");

					if (sourceCiNum.equals(targetCiNum)
							|| namesLocalAddress(sourceCiNum)) {
						continue;
					}

					MboSetRemote nextCiMboset = fetchCI(userInfo, cimbo,
							sourceCiNum);
					MboRemote nextCiMbo = nextCiMboset.moveFirst();
					nextCiMboset.close();
					traversalState.nextNodes.add(nextCiMbo);
					fetchClassification(userInfo, nextCiMbo, nextCiMbo.getString("classstructureid"));

					if (parentCiNum != null
							&& ciMarkedToShowInTopology(nextCiMbo
									.getString("classstructureid"))) {
						// For incoming relations the neighbour is the source, so it comes first
						// and the pair keeps the relation's direction.
						String[] pair = new String[] { sourceCiNum, parentCiNum };
						links.add(pair);
					}

					if (!levelMap.containsKey(sourceCiNum)) {
						levelMap.put(
								nextCiMbo.getString("cinum"),
								new String[] { parentCiNum,
										(level + 1) + "", "true" });
					}
				}

				} finally {
					cirelations.close();
				}
			}
		};

		// The action does nothing, so all work happens in the scope's getNextItems.
		ITraversableAction action = new ITraversableAction() {

			@Override
			public void processState(TraversalState state, UserInfo userInfo)
					throws Throwable {

			}

			@Override
			public void postTraverseAction(UserInfo userInfo) throws Throwable {

			}
		};

		try {

			MboSetRemote ciMboSet = MXServer.getMXServer()
					.getMboSet("CI", userInfo);

			String whereClause = "classstructureid in (select cs.classstructureid from classstructure cs, classusewith cw where cw.classstructureid = cs.classstructureid and cw.objectname='CI' and cs.showintopo=1)";
			ciMboSet.setWhere(whereClause);
			ciMboSet.reset();

			// Each shown CI not reached from one before it starts a traversal of its own, so
			// the CIs between two shown ones are reached from one side, in breadth-first order.
			// The last argument is passed to the traversal manager as given.
			List<TraversalState> errors = new ArrayList<TraversalState>();
			for (MboRemote ci = ciMboSet.moveFirst(); ci != null; ci = ciMboSet.moveNext()) {
				if (!levelMap.containsKey(ci.getString("cinum")))
					errors.addAll(TraversalManager.getInstance().Traverse(ci, scope, action, 1));
			}
			ciMboSet.close();

			for (TraversalState error : errors) {
				logger.error("PMGUITOPOCACHE", error.exception);
			}

			MboSetRemote cacheSet = MXServer.getMXServer().getMboSet(
					"PMGUITOPOCACHE", userInfo);
			// The delete is saved on its own, before any new row is built.
			cacheSet.deleteAll();
			cacheSet.save();

			HashSet<String> saved = new HashSet<String>();
			Iterator<String[]> iter = links.iterator();
			while (iter.hasNext()) {
				String[] link = iter.next();
				// Each pair is saved once in either direction; A-B and B-A count as the same link.
				// Keys carry the length of the first number, so distinct pairs never share a key.
				if (link[0] != null && link[1] != null && !link[0].equals(link[1])
						&& !saved.contains(linkKey(link[0], link[1]))
						&& !saved.contains(linkKey(link[1], link[0]))
						&& link[0].length() != 0 && link[1].length() != 0) {
					MboRemote cacheMbo = cacheSet.add();
					// Both orders are recorded, so a later reversed pair is recognised as the same
					// link.
					saved.add(linkKey(link[1], link[0]));
					saved.add(linkKey(link[0], link[1]));
					cacheMbo.setValue("sourceci", link[0]);
					cacheMbo.setValue("targetci", link[1]);
					cacheMbo.setValue("changedate", MXServer.getMXServer()
							.getDate());

				}
			}

			cacheSet.save();
			cacheSet.close();

		} catch (MXException e) {

			logger.error(CLASS, e);

		} catch (RemoteException e) {

			logger.error(CLASS, e);
		}

	}

	public static void main(String args[]) {
		TopologyCacheBuilder cache = new TopologyCacheBuilder();

		try {
			cache.performTask();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}

	public void log(String method, String msg) {
		PmUiwidgetsLogHelper.debugNote(CLASS, method, msg);

	}

	private MboSetRemote fetchCI(UserInfo userInfo, MboRemote mbo, String cinum)
			throws MXException, RemoteException {

		PmUiwidgetsLogHelper.debugEntry(CLASS, "fetchCI", "cinum=" + cinum);

		SqlFormat sqf = new SqlFormat(userInfo, "cinum = :1");
		sqf.setObject(1, "CI", "cinum", cinum);

		String whereClause = sqf.format();

		PmUiwidgetsLogHelper.debugNote(CLASS, "fetchCI", "whereClause="
				+ whereClause);

		MboSetRemote ciMboSet = mbo.getMboSet("$CI", "CI", whereClause);

		PmUiwidgetsLogHelper.debugExit(CLASS, "fetchCI", "");

		return ciMboSet;
	}

	private void fetchClassification(UserInfo userInfo, MboRemote mbo,
			String classStructId) throws MXException, RemoteException {
		// Looks up the classification once per id. An empty or null showintopo counts as shown,
		// and an id with no CLASSSTRUCTURE row is cached as not shown, so it is not queried again.
		String METHOD = "fetchClassification";
		log(METHOD, "fetchClassification classStructId=" + classStructId);

		if (notVisitedClassification(classStructId)) {
			log(METHOD, "not visited, have to query the classification");
			SqlFormat sqf = new SqlFormat(userInfo, "classstructureid = :1");
			sqf.setObject(1, "CLASSSTRUCTURE", "classstructureid", classStructId);
			String whereClause = sqf.format();
			log(METHOD, "fetchClassificationwhereClause=" + whereClause);

			MboSetRemote csMboSet = MXServer.getMXServer().getMboSet(
					"CLASSSTRUCTURE", mbo.getUserInfo());

			csMboSet.setWhere(whereClause);
			csMboSet.reset();

			if (!csMboSet.isEmpty()) {

				MboRemote csMbo = csMboSet.getMbo(0);

				String showinbiz = csMbo.getString("showintopo");

				PmUiwidgetsLogHelper.debugNote(CLASS,
						"Value of Show in Busness View", showinbiz);

				if (showinbiz == null || showinbiz.equals("")) {
					PmUiwidgetsLogHelper
							.debugNote(
									CLASS,
									"Value of Show in Business View is null setting to true",
									"");
					reportVisitedClassification(classStructId, true);
				} else {

					reportVisitedClassification(classStructId,
							csMbo.getBoolean("showintopo"));

				}

			} else {

				PmUiwidgetsLogHelper.errorNote(CLASS, METHOD, "Classification ID "
						+ classStructId + " not found!");
				reportVisitedClassification(classStructId, false);

			}
			csMboSet.close();

			log(METHOD, "Adding the classification to the hashmap"
					+ classStructId);

		} else {
			log(METHOD, "Visited, Dont need to do anything");

		}

		log(METHOD, "Exit fetchClassification");

	}

	private boolean notVisitedClassification(String classStructId) {

		return visitedClassification.containsKey(classStructId) ? false : true;

	}

	private boolean ciMarkedToShowInTopology(String ciClassStuctureId) {

		Boolean val = visitedClassification.get(ciClassStuctureId);
		return val == null ? false : (boolean) val;

	}

	private void reportVisitedClassification(String classStructId,
			Boolean showIntopo) {

		visitedClassification.put(classStructId, showIntopo);

	}

	/**
	 * The length prefix keeps pairs apart when their concatenations are equal. For example,
	 * linkKey("AB", "C") gives "2:ABC" while linkKey("A", "BC") gives "1:ABC".
	 */
	private static String linkKey(String first, String second) {
		return first.length() + ":" + first + second;
	}

	private static boolean namesLocalAddress(String ciNum) {
		return LOCAL_ADDRESS.matcher(ciNum).find();
	}
}
