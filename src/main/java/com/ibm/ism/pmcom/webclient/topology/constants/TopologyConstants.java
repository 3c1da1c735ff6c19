/*
 * Holds the shared string constants of the topology web client: keys for the depth and node-limit
 * settings, popup target names, appname values, URL parameter names, a relationship name and
 * action values.
 */
package com.ibm.ism.pmcom.webclient.topology.constants;

/**
 * Fields in an interface are implicitly public, static and final, so the modifiers here add
 * nothing, and any class that implements this interface can use every constant by its simple name.
 */
public interface TopologyConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
			"(C)Copyright IBM Corporation 2007, 2012.\n" +
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	// Topology properties
	public static final String TOPOLOGY_MAX_DEPTH_KEY = "pmgui.citopology.depth";
	public static final String TOPOLOGY_INIT_DEPTH_KEY = "pmgui.citopology.init";
	public static final String TOPOLOGY_MAX_NODES_KEY = "pmgui.citopology.maxnodes";
	
	public static final String PROPERTY_NODEPOPUP_TARGET = "nodepopuptarget";
	public static final String PROPERTY_LINKPOPUP_TARGET = "linkpopuptarget";
	
	public static final String PROPERTY_MAXNODE_DEPTH = "topologydepth";
	public static final String PROPERTY_INITNODE_DEPTH= "topologyinitdepth";
	public static final String PROPERTY_MAXNODES = "topologymaxnodes";
	
	public static final String PROPERTY_APP_NAME = "appname";
	/**
	 * Values for the appname property, telling the change, CI and ACTCI applications apart.
	 */
	public static final String PROPERTY_CHANGE_APP_VAL = "CHANGE";
	public static final String PROPERTY_CI_APP_VAL = "CI";  
	public static final String PROPERTY_ACTCI_APP_VAL = "ACTCI";
	
	public static final String URL_PARAM_DETAILED_VIEW = "detailview";
	public static final String URL_PARAM_GRAPH_DEPTH = "graphdepth";
	public static final String URL_PARAM_IA_TASK_TARGETS = "taskTargets";
	public static final String URL_PARAM_CINUM="cinum";
	/**
	 * Splits several cinum values passed in one URL parameter, such as "A,B,C" into A, B and C.
	 */
	public static final String URL_PARAM_CINUM_SEPERATOR = ",";
	public static final String URL_PARAM_CHECK_IMPACTS="showimpacts";
	
	public static final String CI_TO_CACHE_RELATION = "PMCICACHEREL";
	
	/**
	 * Action values for the business and detail radio choices and the impacts check box.
	 */
	public static final String RADIO_BIZ_ACTION = "BUSINESS";
	public static final String RADIO_DET_ACTION = "DETAIL";
	public static final String CHECK_IMP_ACTION = "IMPACTS";
}
