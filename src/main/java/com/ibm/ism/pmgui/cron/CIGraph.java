/*
 * Holds the state of a depth-first walk over CI relations: created nodes keyed by number, the
 * links found, the numbers already entered, and two stacks. The node stack is the current path
 * from the root. The visible stack holds just the path's nodes that are shown in the topology, so
 * its top is the nearest shown ancestor that a new link starts from. Callers must pair each push
 * with a pop around every recursive step.
 */
package com.ibm.ism.pmgui.cron;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Stack;

public class CIGraph {

	private static final Class<CIGraph> CLASS = CIGraph.class;

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"
			+ "5725-E24\n"
			+ "(C)Copyright Examplesoft 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	public HashMap<String, CINode> nodes = new HashMap<String, CINode>();
	public ArrayList<CILink> links = new ArrayList<CILink>();
	private Stack<CINode> nodeStack = new Stack<CINode>();
	private Stack<CINode> visibleNodeStack = new Stack<CINode>();
	/**
	 * Numbers are added on each pushNodeStack and never removed, so within one graph a CI is
	 * entered at most once, even after it has been popped.
	 */
	private HashSet<String> visitedCis = new HashSet<String>();

	public void pushVisibleNodeStack(CINode node) {

		visibleNodeStack.push(node);

	}

	public void popVisibleNodeStack() {

		visibleNodeStack.pop();

	}

	public CINode getLastVisibleNode() {

		// Stack.peek throws EmptyStackException when the stack is empty, so a shown node must
		// already be on the visible stack.
		return visibleNodeStack.peek();

	}

	public int getVisibleNodeStackDepth() {

		return visibleNodeStack.size();

	}

	public boolean notVisited(String cinum) {

		return visitedCis.contains(cinum) ? false : true;

	}

	public void pushNodeStack(String ciNum, CINode node) {

		nodeStack.push(node);
		reportVisitedCi(ciNum);
	}

	private void reportVisitedCi(String cinum) {

		visitedCis.add(cinum);
	}

	public void popNodeStack() {

		nodeStack.pop();

	}

	public int getNodeStackDepth() {

		return nodeStack.size();

	}

	public CINode getLastNode() {

		return nodeStack.peek();

	}

	public void addNode(CINode n) {

		nodes.put(n.getCinum(), n);
	}

	public CINode getNode(String ciNum) {

		return nodes.get(ciNum);

	}

	public void addLInk(CILink l) {

		links.add(l);

	}

	/**
	 * Walks the node stack from its top down to from, excluding from and excluding to, and appends
	 * each number with a trailing comma. For example, with stack WINXP123, WINXP125, CHOW1 and a
	 * link from WINXP123 to CHOW1, the result is "WINXP125,". If from is not on the stack, the
	 * whole stack is walked.
	 */
	public String getNodesSkipped(CINode from, CINode to) {

		StringBuffer skipped = new StringBuffer("");
		Object[] obj = nodeStack.toArray();

		for (int i = obj.length - 1; i >= 0; i--) {

			CINode n = (CINode) obj[i];

			if (n.cinum.equals(from.cinum)) {

				break;
			}

			if (!(n.cinum.equals(to.cinum))) {

				skipped = skipped.append(n.cinum + ",");
			}

		}
		return skipped.toString();
	}

	public void printLinks(String cinum) {

		log("printLinks", "\nStart:" + cinum);
		for (int i = 0; i < links.size(); i++) {

			CILink l = links.get(i);

			log("printLinks", l.getFromCI().cinum + "<----------------"
					+ l.getPath() + "------------>" + l.getToCI().cinum);

		}
		log("printLinks", "End:" + cinum + "\n");

	}

	public void log(String method, String str) {

		PmUiwidgetsLogHelper.debugNote(CLASS, method, str);

	}

	public ArrayList<CILink> getLinks() {
		return links;
	}

	public void setLinks(ArrayList<CILink> links) {
		this.links = links;
	}

}
