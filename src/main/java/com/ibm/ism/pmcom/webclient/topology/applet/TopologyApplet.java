package com.ibm.ism.pmcom.webclient.topology.applet;

/**
 * The topology applet's settings that its renderers share.
 */
public class TopologyApplet {

	/** where the node icons are, relative to the applet's code base */
	public static final String NODE_ICONS_PATH = "../images/topology/";
}
