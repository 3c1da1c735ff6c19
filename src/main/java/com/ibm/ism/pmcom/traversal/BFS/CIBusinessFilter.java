/*
 * Leaves a CI out of a topology based on its classification. The CI's classstructureid is looked
 * up in CLASSSTRUCTURE, and the showintopo answer is cached per id, so the repeated checks the
 * scope makes on the same classification reuse that answer. skipByCIProperty drives the lookup and
 * then reads the cache. Skipping by CI number is inherited unchanged from CIFilter.
 */
package com.ibm.ism.pmcom.traversal.BFS;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.rmi.RemoteException;
import java.util.concurrent.ConcurrentHashMap;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CIBusinessFilter extends CIFilter {
  private static final Class<CIBusinessFilter> CLASS = CIBusinessFilter.class;
  /**
   * Maps a classification id to its show-in-topology flag; any entry, true or false, means the id
   * was already queried, so later checks for that id skip the database.
   */
  private ConcurrentHashMap<String, Boolean> visitedClassification =
      new ConcurrentHashMap<String, Boolean>();

  /**
   * Looks up the classification and records whether CIs of it are shown in the topology.
   * 
   * @param userInfo
   * @param mbo
   * @param classStructId
   * @throws MXException
   * @throws RemoteException
   */
  private void fetchClassification(UserInfo userInfo, MboRemote mbo, String classStructId)
      throws MXException, RemoteException {
    final String METHOD = "fetchClassification";


    PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "fetchClassification classStructId="
        + classStructId);
    // only query classifications that were not looked up before
    if (notVisitedClassification(classStructId)) {
      PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "not visited, have to query the classification");
      String whereClause;
      // query for the CLASSSTRUCTURE table based on classStructId
      SqlFormat sqf = new SqlFormat(userInfo, "classstructureid = :1");
      sqf.setObject(1, "CLASSSTRUCTURE", "classstructureid", classStructId);
      whereClause = sqf.format();
      PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "fetchClassificationwhereClause=" + whereClause);
      // A fresh set is taken from the server and closed in the finally block, so it is released
      // even if reading the row throws.
      MboSetRemote csMboSet =
          MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", mbo.getUserInfo());
      try {
      csMboSet.setWhere(whereClause);
      csMboSet.reset();
      if (!csMboSet.isEmpty()) {
        MboRemote csMbo = csMboSet.getMbo(0);
        String showinbiz = csMbo.getString("showintopo");
        PmUiwidgetsLogHelper.debugNote(CLASS, "Value of Show in Busness View", showinbiz);

        // A missing or empty showintopo counts as shown, so classifications that never set the
        // flag are not filtered out.
        if ((showinbiz == null) || showinbiz.equals("")) {
          PmUiwidgetsLogHelper.debugNote(CLASS, "Value of Show in Business View is null setting to true", "");
          reportVisitedClassification(classStructId, true);
        } else {
          reportVisitedClassification(classStructId, csMbo.getBoolean("showintopo"));
        }

      } else {
        // An id with no row is cached as false, so its CIs are skipped and the id is not queried
        // again.
        PmUiwidgetsLogHelper.errorNote(CLASS, METHOD, "Classification ID " + classStructId
            + " not found!");
        reportVisitedClassification(classStructId, false);
      }
      } finally {
        csMboSet.close();
      }
      PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "Adding the classification to the hashmap"
          + classStructId);


    } else {
      PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "Visited, Dont need to do anything");
    }
    PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "Exit fetchClassification");

  }

  /**
   * Returns true if this classification node is not visited and therefore, does not exist in the
   * map
   * 
   * @param classStructId
   * @return
   */
  private boolean notVisitedClassification(String classStructId) {
    return !visitedClassification.containsKey(classStructId);
  }

  private boolean ciMarkedToShowInTopology(String ciClassStuctureId) {
    Boolean val = visitedClassification.get(ciClassStuctureId);
    // A missing entry counts as not shown; this happens when the lookup threw before anything was
    // cached.
    return (val == null) ? false : val;
  }

  private void reportVisitedClassification(String classStructId, Boolean showIntopo) {
    // indicate this particular classification is visited.
    visitedClassification.put(classStructId, showIntopo);
  }

  @Override
  public boolean skipByCIProperty(MboRemote ci, UserInfo userInfo) {
    // Get the class structure for this ci
    String classstrId = null;
    // Exceptions are printed, not thrown. If getString fails, classstrId stays null; if the lookup
    // fails, no flag is cached. Either way the CI is skipped below.
    try {
      classstrId = ci.getString("classstructureid");
      fetchClassification(userInfo, ci, classstrId);
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (MXException e) {
      e.printStackTrace();
    }

    // Skip unless the id is known and cached as shown: a classification with showintopo true
    // yields false (keep), while one not found yields true (skip).
    boolean retval = !((classstrId != null) && ciMarkedToShowInTopology(classstrId));

    return retval;
  }

  public static final String COPYRIGHT = (new StringBuilder(
      "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation")).append(
      " 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use,").append(
      " duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM").append(
      " Corp.\n\n").toString();

}
