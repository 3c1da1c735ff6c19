package com.ibm.ism.pmcom.traversal.BFS;

import com.ibm.ism.pmcom.traversal.ITraversableScope;
import com.ibm.ism.pmcom.traversal.TraversalState;
import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXException;

public class CIBreadthFirstSearchScope implements ITraversableScope {

  private CIBreadthFirstSearch search;
  private ICIFilter filter;

  public CIBreadthFirstSearchScope(CIBreadthFirstSearch search, ICIFilter filter) {
    this.search = search;
    this.filter = filter;
  }

  @Override
  public boolean isCancelled() {
    return false;
  };

  /*
   * The current node of the traversal state is the CI being expanded. First, all CIRELATIONS
   * leading from this CI are queried. The targetCIs are added to the next nodes, and the
   * respective CIRELATION numbers are stored in a map (TargetCINum -> comma-separated
   * CIRELATION numbers). After this, all CIRELATIONS leading to this CI are queried. The
   * sourceCIs are added to the next nodes, and this time the respective CIRELATION numbers are
   * stored in a map (SourceCINum -> comma-separated CIRELATION numbers).
   * 
   * Level and parent information of every encountered CI is kept in the level map of the search.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void getNextItems(TraversalState traversalState, UserInfo userInfo) throws Throwable {

    MboRemote cimbo = traversalState.currentNode;

    // get the CINum of the current MboRemote instance
    // also check if we are working on CI or ACTCI objects -- they are basically the same
    boolean isCi = true;
    String cinum;
    if (!cimbo.getName().equals("ACTCI")) {
      cinum = cimbo.getString("cinum");
    } else {
      cinum = cimbo.getString("actcinum");
      isCi = false;
    }

    int level = 0;
    String parentCiNum = null;

    // set up data structures
    ConcurrentHashMap<String, String[]> levelMap = search.getLevelMap();
    List<Link> links = search.getLinks();

    // if the current node is not present in the level map, go on
    if (!levelMap.containsKey(cinum)) {
      // Level map entries hold {parent CINum, level as text, direction flag, relation}; the root
      // gets level "0" and no parent.
      levelMap.put(cinum, new String[] { null, "0", null });
      // if a filter is set and the ci should be skipped, return
      if (filter != null && filter.skipByCIProperty(cimbo, userInfo)) {
        return;
      }
    } else {
      // if the entry IS present in the levelMap, it's already been visited!
      // retrieve the level for the current CINum and the parent CINum
      String[] vals = levelMap.get(cinum);
      if (vals == null) {
        // no usable entry for this CI
        return;
      }
      // A visited node's stored level drives the depth check below.
      level = Integer.parseInt(vals[1]);
      // get the parent CINum
      parentCiNum = vals[0];
    }
    // set the parentCiNum to be the current node
    // this will cause the links to be built correctly even if we encounter an intermediate CI that should be filtered
    if (filter == null || (!filter.skipByCIProperty(cimbo, userInfo))) {
      parentCiNum = cinum;
    }

    // if the maximum depth is reached, return
    if (level + 1 > search.getMaxDepth()) {
      return;
    }
    // set up the data structures
    // query all CIRELATIONs that start with the current CI
    String relationObject = isCi ? "CIRELATION" : "ACTCIRELATION";
    MboSetRemote cirelations =
        MXServer.getMXServer().getMboSet(relationObject, userInfo);
    try {
    SqlFormat sqlf = new SqlFormat(userInfo, "sourceci = :1");
    sqlf.setObject(1, relationObject, "SOURCECI", cinum);

    cirelations.setWhere(sqlf.format());
    // The two relation queries reuse this set by swapping the where clause, and it is closed only
    // after both.
    cirelations.setFlag(39, true);
    cirelations.reset();
    String langCode = cirelations.getUserInfo().getLangCode();

    HashMap<String, String> lns = new HashMap<String, String>();
    MboRemote ciRelation;
    // iterate through all the relations fetched
    int i = 0;
    while ((ciRelation = cirelations.getMbo(i++)) != null) {
      String sourceCiNum = ciRelation.getString("sourceci");
      String targetCiNum = ciRelation.getString("targetci");

      // Relation numbers are gathered per neighbour as a comma-separated list, e.g. "R1,R2" when
      // two relations lead to the same target.
      String tgtRelations = lns.get(targetCiNum);
      if (tgtRelations == null) {
        tgtRelations = "";
      }

      // if the target ci is the source ci, cont, or, if a filter is present, and the filter says we should skip this CI, cont
      if (sourceCiNum.equals(targetCiNum) || (filter != null && filter.skipByCINum(targetCiNum))) {
        continue;
      }

      // increment the overall count of CIs... if this count exceeds the threshold, stop
      search.incrementNodeCount();
      // The budget check comes after the increment, so with maxNodeCount 5 the fifth counted
      // neighbour is dropped and the loop stops.
      if (search.nodeCountExceeded()) {
        break;
      }

      MboSetRemote nextCiMboset = fetchCI(userInfo, cimbo, targetCiNum);
      MboRemote nextCiMbo = nextCiMboset.moveFirst();
      // Only the first CI of the fetched set is used; the set is closed right after.
      nextCiMboset.close();

      // finally, add the MboRemote instance to the list of next nodes to be traversed
      traversalState.nextNodes.add(nextCiMbo);

      String relation = ciRelation.getString("RELATIONNUM");
      String mboName = ciRelation.getName();
      if (BidiUtils.isBidiEnabled()) {
        relation = BidiUtils.applyBidiAttributes(mboName, "RELATIONNUM", relation, langCode);
      }

      if (tgtRelations.length() > 0) {
        tgtRelations = tgtRelations + ",";
      }
      tgtRelations = tgtRelations + relation;
      lns.put(targetCiNum, tgtRelations);

      int newLevel = level;
      // The level grows only when a link is drawn, so filtered CIs sit on the same level as their
      // shown parent.
      if (parentCiNum != null
          && (filter == null || (!filter.skipByCIProperty(nextCiMbo, userInfo)))) {
        links.add(new Link(parentCiNum, lns.get(targetCiNum), targetCiNum));
        newLevel++;
      }

      // The first parent that reaches a CI keeps it; later paths do not overwrite level or parent.
      if (!levelMap.containsKey(targetCiNum)) {
        levelMap
            .put(targetCiNum, new String[] { parentCiNum, "" + newLevel, "false", relation });
      }
    }

    // Once the budget is spent the incoming relations are not queried at all.
    if (search.nodeCountExceeded()) {
      return;
    }

    // query all cirelations that have the current CI as the target CI
    sqlf = new SqlFormat(userInfo, "targetci = :1");
    sqlf.setObject(1, relationObject, "TARGETCI", cinum);
    cirelations.setWhere(sqlf.format());
    cirelations.reset();
    // The per-neighbour relation lists start over for incoming relations.
    lns.clear();

    // same again
    i = 0;
    while ((ciRelation = cirelations.getMbo(i++)) != null) {

      String sourceCiNum = ciRelation.getString("sourceci");
      String targetCiNum = ciRelation.getString("targetci");
      String srcRelations = lns.get(sourceCiNum);
      if (srcRelations == null) {
        srcRelations = "";
      }

      if (sourceCiNum.equals(targetCiNum) || (filter != null && filter.skipByCINum(sourceCiNum))) {
        continue;
      }

      search.incrementNodeCount();
      if (search.nodeCountExceeded()) {
        break;
      }

      MboSetRemote nextCiMboset = fetchCI(userInfo, cimbo, sourceCiNum);
      MboRemote nextCiMbo = nextCiMboset.moveFirst();
      nextCiMboset.close();
      traversalState.nextNodes.add(nextCiMbo);

      String relation = ciRelation.getString("RELATIONNUM");
      String mboName = ciRelation.getName();
      if (BidiUtils.isBidiEnabled()) {
        relation = BidiUtils.applyBidiAttributes(mboName, "RELATIONNUM", relation, langCode);
      }

      if (srcRelations.length() > 0) {
        srcRelations = srcRelations + ",";
      }
      srcRelations = srcRelations + relation;
      lns.put(sourceCiNum, srcRelations);

      int newLevel = level;
      if (parentCiNum != null
          && (filter == null || (!filter.skipByCIProperty(nextCiMbo, userInfo)))) {
        // Incoming links point from the source CI to the current parent, keeping the stored
        // direction of the relation.
        links.add(new Link(sourceCiNum, lns.get(sourceCiNum), parentCiNum));
        newLevel++;
      }

      if (!levelMap.containsKey(sourceCiNum)) {
        // "true" in the third slot marks a CI reached through an incoming relation, "false" one
        // reached outgoing.
        levelMap
            .put(sourceCiNum, new String[] { parentCiNum, "" + newLevel, "true", relation });
      }
    }

    } finally {
      cirelations.close();
    }


  }

  /**
   * Looks up a CI by number in the same table as the given mbo, so ACTCI stays ACTCI and anything
   * else uses CI.
   */
  private MboSetRemote fetchCI(UserInfo userInfo, MboRemote mbo, String cinum) throws MXException,
      RemoteException {
    final String METHOD = "fetchCI";
    PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "cinum=" + cinum);

    MboSetRemote ciMboSet;
    String whereClause;
    String TABLE_NAME;
    String IDATTR_NAME;

    // query for the correct table based on instance (CI/ACTCI)
    if (mbo.getName().equals("ACTCI")) {
      TABLE_NAME = "ACTCI";
      IDATTR_NAME = "ACTCINUM";
    } else {
      TABLE_NAME = "CI";
      IDATTR_NAME = "CINUM";
    }

    // construct where clause
    SqlFormat sqf = new SqlFormat(userInfo, IDATTR_NAME.toLowerCase() + " = :1");
    sqf.setObject(1, TABLE_NAME, IDATTR_NAME, cinum);
    whereClause = sqf.format();
    PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause);

    // fill MboSet
    ciMboSet = mbo.getMboSet("$" + TABLE_NAME, TABLE_NAME, whereClause);

    PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, "");
    return ciMboSet;
  }

  private static final Class<CIBreadthFirstSearchScope> CLASS = CIBreadthFirstSearchScope.class;
  public static final String COPYRIGHT = (new StringBuilder(
      "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation")).append(
      " 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use,").append(
      " duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM").append(
      " Corp.\n\n").toString();

}
