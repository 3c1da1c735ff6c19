/*
 * Runs the CIGraph walk on a fixed set of relations and prints the links found. buildRelations
 * gives each CI's neighbours and isShowInTopo says whether a CI is shown. createChild walks depth
 * first and links each shown CI to the nearest shown CI above it on the path, with the hidden ones
 * in between kept as the link's path. Each CI is expanded once, on the first path that reaches it.
 * The root is pushed on both stacks before the walk and popped after it.
 */
package com.ibm.ism.pmgui.cron;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Stand-alone test driver that builds a CI graph from hard-coded relations and
 * prints the resulting links.
 */
public class CIMain {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"
			+ "5725-E24\n"
			+ "(C)Copyright Examplesoft 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	public static void main(String args[]) {
		// Create the graph by checking out the main CI num and then checking
		// out the links to the related CIs..
		CIMain main = new CIMain();
		CIGraph graph = new CIGraph();
		String cinum = "WINXP123";
		CINode ciroot = new CINode(cinum, true);
		graph.addNode(ciroot);
		graph.pushNodeStack(cinum, ciroot);
		graph.pushVisibleNodeStack(ciroot);
		main.createChild(graph, cinum);
		graph.popNodeStack();
		graph.popVisibleNodeStack();
		System.out.println("\nPrint all the links------------->");
		graph.printLinks(cinum);

	}

	private void createChild(CIGraph graph, String cinum) {

		// The root sits at depth 1, so CIs down to depth 5 are created, but the relations of a CI
		// at depth 5 are not explored.
		if (graph.getNodeStackDepth() > 4) {

			System.out.println("MaxDepth Reached");
		} else {
			HashSet<String> relatedCis = buildRelations(cinum);
			Iterator<String> it = relatedCis.iterator();
			while (it.hasNext()) {

				String nextCiNum = it.next();
				// A CI already entered through another path is skipped, so it gets no second link
				// from this branch.
				if (graph.notVisited(nextCiNum)) {
					System.out.println("Cinum not visited creating node"
							+ nextCiNum);
					CINode toNode = new CINode(nextCiNum,
							isShowInTopo(nextCiNum));
					graph.addNode(toNode);
					graph.pushNodeStack(nextCiNum, toNode);
					// For example, the shown CHOW1 reached through the hidden WINXP125 gets a link
					// from WINXP123 whose path is "WINXP125".
					if (toNode.showinTopo) {

						String skipped = graph.getNodesSkipped(
								graph.getLastVisibleNode(), toNode);
						if (skipped.endsWith(",")) { // drop the trailing ','
							skipped = skipped.substring(0,
									skipped.length() - 1);
						}

						System.out.println("SKIPPED NODES-->" + skipped);
						System.out.println("Creating links between"
								+ graph.getLastVisibleNode().cinum
								+ "-----------------" + toNode.cinum);
						CILink l = new CILink(graph.getLastVisibleNode(),
								toNode, skipped);
						graph.addLInk(l);
						graph.pushVisibleNodeStack(toNode);
					} else {

						System.out
								.println("Node is not set to show dont create links");
					}
					// The recursion must come after the pushes above, so that nodes found below
					// treat toNode as part of their path, and as their link start when it is
					// shown.
					createChild(graph, nextCiNum);
					// The tops match only when toNode was pushed as visible, so this undoes that
					// push. A hidden toNode leaves its ancestor on the visible stack.
					if (graph.getLastNode().cinum.equals(graph
							.getLastVisibleNode().cinum)) {

						System.out
								.println("Last Node and Visible Node match lets remove"
										+ graph.getLastNode().cinum);
						graph.popVisibleNodeStack();

					}

					graph.popNodeStack();

				} else {

					System.out.println("createNode" + nextCiNum
							+ " has already been visited");
				}

			}

		}

	}

	/**
	 * Any CI not listed here gets an empty set, so it has no relations and is a leaf of the walk.
	 */
	private HashSet<String> buildRelations(String cinum) {

		HashSet<String> relatedCis = new HashSet<String>();
		if (cinum.equals("WINXP123")) {
			relatedCis.add("WINXP124");
			relatedCis.add("WINXP125");
		} else if (cinum.equals("LINUX156")) {

			relatedCis.add("DCMJ21");

		} else if (cinum.equals("PLAS56")) {

			relatedCis.add("WINXP124");
			relatedCis.add("LINUX156");

		} else if (cinum.equals("DCMJ21")) {

			relatedCis.add("WINXP123");
			relatedCis.add("LINUX156");

		} else if (cinum.equals("VBHJ43")) {

			relatedCis.add("CHOW");
			relatedCis.add("LINUX156");

		} else if (cinum.equals("WINXP125")) {

			relatedCis.add("CHOW1");
			relatedCis.add("LINUX156");
			relatedCis.add("DCMJ21");
			relatedCis.add("VBHJ43");
			relatedCis.add("JAMES");

		} else if (cinum.equals("JAMES")) {

			relatedCis.add("BOND");

		} else if (cinum.equals("BOND")) {

			relatedCis.add("YOMAMA");

		}
		return relatedCis;
	}

	private boolean isShowInTopo(String ciNum) {

		if (ciNum.equals("YOMAMA") || ciNum.equals("BOND")
				|| ciNum.equals("WINXP123") || ciNum.equals("LINUX156")
				|| ciNum.equals("DCMJ21") || ciNum.equals("CHOW1")) {

			return true;
		} else {
			return false;
		}

	}

}
