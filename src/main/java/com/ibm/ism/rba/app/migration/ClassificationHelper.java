package com.ibm.ism.rba.app.migration;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.app.assetcatalog.ClassStructure;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Process-wide caches mapping id to path and path to id, read and built under the class lock, reset after five minutes.
 */
public class ClassificationHelper {

	static HashMap<String, String> idHierarchyMap = new HashMap<String, String>();
	static HashMap<String, String> hierarchyIdMap = new HashMap<String, String>();

	private static long setupTime = 0L;
	private static volatile boolean hpSetupComplete = false;
	private static volatile boolean hpSetupInProgress = false;

	public static boolean isNull(String m) {
		return m == null || m.trim().equals("");
	}

	private static synchronized void resetHierarchyMaps() {
		ClassificationHelper.idHierarchyMap = new HashMap<String, String>();
		ClassificationHelper.hierarchyIdMap = new HashMap<String, String>();
		ClassificationHelper.hpSetupComplete = false;
	}

	/*
	 * This method will perform a ClassStructure lookup
	 * 
	 * If the HashMap has not been setup, this method will build it.
	 * 
	 * The maps are discarded and rebuilt when they are older than five minutes.
	 * 
	 * If the HashMap is being built by another caller, this method waits until
	 * that build has completed.
	 * 
	 */
	public static synchronized String getHierarchyPath(String classid, UserInfo user) throws MXException, RemoteException {

		// 5 * 60 * 1000 = 300000 ms; a setupTime of 0 means the first call always resets.
		Long now = System.currentTimeMillis();
		if (now - ClassificationHelper.setupTime > 5 * 60 * 1000) {
			ClassificationHelper.resetHierarchyMaps();
		}

		if (ClassificationHelper.idHierarchyMap.isEmpty()) {
			// Waiting callers spin every 20 ms until the builder marks the maps complete; a build
			// that throws still marks them complete.
			if (ClassificationHelper.hpSetupInProgress) {
				while (!ClassificationHelper.hpSetupComplete) {
					try {
						Thread.currentThread().sleep(20);
					} catch (Exception any) {
						System.out.println(any.getMessage());
					}
				}
			} else {

				ClassificationHelper.hpSetupInProgress = true;
				MboSetRemote classifs = null;
				try {
				int j = 0;
				classifs = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", user);
				// Flag 39 is set on the set before it is read in full.
				classifs.setFlag(39L, true);
				ClassStructure ref = null;
				String itsid = null;
				String hpath = null;

				if (!classifs.isEmpty()) {
					while (true) {
						ref = (ClassStructure) classifs.getMbo(j);
						if (ref == null) {
							break;
						}
						j++;
						itsid = ref.getString("classstructureid");
						if (!isNull(itsid)) {
							// When an id appears twice, only its first path is kept.
							if (!ClassificationHelper.idHierarchyMap.containsKey(itsid)) {
								hpath = ref.getString("hierarchypath");
								ClassificationHelper.idHierarchyMap.put(itsid, hpath);
								ClassificationHelper.hierarchyIdMap.put(hpath, itsid);
							}
						}
					}
				}
				} finally {
					if (classifs != null) {
						classifs.close();
					}
					ClassificationHelper.hpSetupComplete = true;
					ClassificationHelper.hpSetupInProgress = false;
				}
				// setupTime is stamped only after a full build, so later calls reuse the maps for
				// five minutes.
				ClassificationHelper.setSetupTime(now);
			}
		}
		// The maps are built even for a blank id, which then returns null.
		if (isNull(classid)) {
			return null;
		}

		if (ClassificationHelper.idHierarchyMap.containsKey(classid)) {
			return ClassificationHelper.idHierarchyMap.get(classid);
		} else {
			return null;
		}
	}

	/*
	 * Update the creation time of the HashMap
	 */
	private static void setSetupTime(Long ts) {
		ClassificationHelper.setupTime = ts;
	}

	/*
	 * Looks up the classification for a hierarchy path through the asset catalog
	 * service, failing when more than one classification has that path.
	 */
	private static MboRemote getClassStructureMbo(String hierarchyPath, UserInfo user)
			throws MXException, RemoteException {
		AssetCatalogServiceRemote assetCatalogSvc = (AssetCatalogServiceRemote) MXServer.getMXServer()
				.lookup("ASSETCATALOG");
		MboRemote classStructure = assetCatalogSvc.getClassStructureFromPath(user, hierarchyPath);
		// A duplicate is counted only when the path matches with case ignored; two or more such
		// matches throw devsamehierarchyexist.
		if (classStructure != null && classStructure.getThisMboSet().count() > 1) {
			int hierPathCount = 0;
			int index = 0;
			MboRemote tempClassStr = null;
			while ((tempClassStr = classStructure.getThisMboSet().getMbo(index)) != null) {
				String theHierarchy = ((ClassStructure) tempClassStr).getHierarchyPath();
				if (theHierarchy.equalsIgnoreCase(hierarchyPath))
					hierPathCount++;
				index++;
			}
			if (hierPathCount > 1) {
				String[] params = { hierarchyPath };
				throw new MXApplicationException("iface", "devsamehierarchyexist", params);
			}
		}
		return classStructure;
	}

	/*
	 * This method will look through a HashMap containing a mapping from the
	 * classstructure hierarchypath to the classstructureid values of a
	 * classification.
	 * 
	 * Paths missing from the map are looked up and added to it.
	 */
	public static synchronized String getClassidForHierarchy(String hp, UserInfo user) throws MXException, RemoteException {
		String classid = null;
		/*
		 * If more than five minutes have passed since the last call, wipe the maps.
		 */
		Long now = System.currentTimeMillis();
		if (now - ClassificationHelper.setupTime > 5 * 60 * 1000) {
			ClassificationHelper.resetHierarchyMaps();
			// Stamped only when the maps are reset here, so regular calls do not keep them alive.
			ClassificationHelper.setSetupTime(now);
		}

		// A blank path returns null without a lookup.
		if (!isNull(hp)) {
			if (ClassificationHelper.hierarchyIdMap.containsKey(hp)) {
				classid = ClassificationHelper.hierarchyIdMap.get(hp);
			} else {
				/*
				 * Let's try to setup the single missing classification.
				 */
				MboRemote classStructure = ClassificationHelper.getClassStructureMbo(hp, user);
				// An unknown path throws parenthierarchydoesnotexist instead of returning null.
				if (classStructure == null) {
					String[] params = { hp };
					throw new MXApplicationException("iface", "parenthierarchydoesnotexist", params);
				}
				classid = classStructure.getString("classstructureid");
				// Only path-to-id is stored here; idHierarchyMap stays empty, so getHierarchyPath
				// still does a full build.
				ClassificationHelper.hierarchyIdMap.put(hp, classid);
			}
		}
		return classid;
	}
}
