/*
 * Records one edge between two shown CIs along with a path text. In CIMain that text is the
 * comma-separated numbers of the hidden CIs passed between the two ends, and it is empty when the
 * ends are directly related.
 */
package com.ibm.ism.pmgui.cron;

public class CILink {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"
			+ "5725-E24\n"
			+ "(C)Copyright Examplesoft 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	private CINode fromCI;

	private CINode toCI;

	private String path;

	public CINode getFromCI() {
		return fromCI;
	}

	public void setFromCI(CINode fromCI) {
		this.fromCI = fromCI;
	}

	public CINode getToCI() {
		return toCI;
	}

	public void setToCI(CINode toCI) {
		this.toCI = toCI;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public CILink(CINode fromCI, CINode toCI, String path) {
		this.fromCI = fromCI;
		this.toCI = toCI;
		this.path = path;
	}
}
