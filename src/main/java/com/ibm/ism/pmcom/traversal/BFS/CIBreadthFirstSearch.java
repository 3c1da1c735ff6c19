/*
 * Runs a breadth-first walk over CI relations, starting from one CI or a set of CIs, through
 * TraversalManager and a CIBreadthFirstSearchScope. The scope reads this object's depth and node
 * limits, and it fills this object's level map and link list. Callers invoke start and then read
 * getLevelMap and getLinks. Errors are logged, not thrown. The scope bumps the node counter once
 * for each neighbour it accepts and stops when nodeCountExceeded turns true.
 */
package com.ibm.ism.pmcom.traversal.BFS;

import com.ibm.ism.pmcom.traversal.ITraversableAction;
import com.ibm.ism.pmcom.traversal.ITraversableScope;
import com.ibm.ism.pmcom.traversal.TraversalManager;
import com.ibm.ism.pmcom.traversal.TraversalState;
import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

public class CIBreadthFirstSearch {

  /**
   * Keyed by CI number; the scope stores {parent, level, "true"/"false" for reached as source,
   * relation number}, or {null, "0", null} for a node expanded without an entry.
   */
  ConcurrentHashMap<String, String[]> levelMap = new ConcurrentHashMap<String, String[]>();
  List<Link> links = Collections.synchronizedList(new LinkedList<Link>());

  private int nodeCount = 0;

  /**
   * The scope stops expanding a CI at level L once L + 1 exceeds this, so depth 1 with a fresh map
   * expands only the starting CIs.
   */
  private int maxDepth;
  private int maxNodeCount;


  public CIBreadthFirstSearch(int maxNodeCount) {
    this.maxNodeCount = maxNodeCount;
  }

  public void start(MboRemote mbo, CIFilter filter, ITraversableAction action, int depth) {
    maxDepth = depth;
    // Cleared so entries from an earlier start don't make CIs look already visited.
    levelMap.clear();
    links.clear();
    ITraversableScope scope = new CIBreadthFirstSearchScope(this, filter);
    try {
      List<TraversalState> errors = TraversalManager.getInstance().Traverse(mbo, scope, action, 1);
      for (TraversalState error : errors) {
        PmUiwidgetsLogHelper.logException(getClass(), "doBFS", error.exception);
      }
    } catch (Exception e) {
      PmUiwidgetsLogHelper.logException(getClass(), "doBFS", e);
    }
  }

  public void start(MboSetRemote mbos, CIFilter filter, ITraversableAction action, int depth) {
    maxDepth = depth;
    levelMap.clear();
    links.clear();
    ITraversableScope scope = new CIBreadthFirstSearchScope(this, filter);
    try {
      List<TraversalState> errors = TraversalManager.getInstance().Traverse(mbos, scope, action, 1);
      for (TraversalState error : errors) {
        PmUiwidgetsLogHelper.logException(getClass(), "doBFS", error.exception);
      }
    } catch (Exception e) {
      PmUiwidgetsLogHelper.logException(getClass(), "doBFS", e);
    }
  }

  public boolean nodeCountExceeded() {
    // With maxNodeCount 100 on a fresh search, the 100th increment makes this true and the scope
    // breaks before fetching that neighbour, so only 99 get added.
    return nodeCount >= maxNodeCount;
  }

  public ConcurrentHashMap<String, String[]> getLevelMap() {
    return levelMap;
  }

  public List<Link> getLinks() {
    return links;
  }

  public int getMaxDepth() {
    return maxDepth;
  }

  public int getMaxNodeCount() {
    return maxNodeCount;
  }

  public void incrementNodeCount() {
    nodeCount++;
  }

}
