/*
 * Holds one CI for the CIGraph walk. Its number and shown-in-topology flag come from the
 * constructor, while the visited flag starts false and the depth starts at 1. The fields are
 * public and are read directly by CIGraph and CIMain.
 */
package com.ibm.ism.pmgui.cron;

public class CINode {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"
			+ "5725-E24\n"
			+ "(C)Copyright Examplesoft 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	public String cinum;

	public boolean visited = false;

	public boolean showinTopo = false;

	public int nodeDepth = 1;

	public String getCinum() {
		return cinum;
	}

	public void setCinum(String cinum) {
		this.cinum = cinum;
	}

	public boolean isVisited() {
		return visited;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
	}

	public boolean isShowinTopo() {
		return showinTopo;
	}

	public void setShowinTopo(boolean showinTopo) {
		this.showinTopo = showinTopo;
	}

	public int getNodeDepth() {
		return nodeDepth;
	}

	public void setNodeDepth(int nodeDepth) {
		this.nodeDepth = nodeDepth;
	}

	public CINode(String cinum, boolean showinTopo) {

		this.cinum = cinum;
		this.showinTopo = showinTopo;
	}

}
