/*
 * Holds parameter names as string constants, mostly in pairs. Each pair has a short key, such as
 * ProfileName, next to an option-style name, such as -OPT PROF_profileName. The ihs.-prefixed
 * names use the same -OPT form under that prefix.
 */
package com.ibm.ism.pmzhb.was.actions;

public class WAS_Constants {
	public static final String IBM_COPYRIGHT = (new StringBuilder())
			.append("Licensed Materials - Property of IBM").append("\n")
			.append("5724-W78").append("\n")
			.append("(C) Copyright IBM Corp. 2010").append("\n")
			.append("All Rights Reserved").append("\n")
			.append("US Government Users Restricted Rights - ")
			.append("Use, duplication or").append("\n").append(" ")
			.append("disclosure restricted by GSA ADP Schedule Contract")
			.append(" with IBM Corp.").toString();
	public static final String INSTALL_LOCATION = "InstallLocation";
	public static final String WAS_INSTALL_LOCATION = "-OPT installLocation";
	public static final String PROFILE_TYPE = "ProfileType";
	public static final String WAS_PROFILE_TYPE = "-OPT profileType";
	public static final String PORTS_FILE = "PortsFile";
	public static final String WAS_PORTS_FILE = "-OPT PROF_portsFile";
	public static final String PROFILE_NAME = "ProfileName";
	public static final String WAS_PROFILE_NAME = "-OPT PROF_profileName";
	public static final String PROFILE_PATH = "ProfilePath";
	public static final String WAS_PROFILE_PATH = "-OPT PROF_profilePath";
	public static final String NODE_NAME = "NodeName";
	public static final String WAS_NODE_NAME = "-OPT PROF_nodeName";
	public static final String CELL_NAME = "CellName";
	public static final String WAS_CELL_NAME = "-OPT PROF_cellName";
	/**
	 * Short key and option name differ here, SoapConnectorPortDmgr against PROF_dmgrPort, so one
	 * cannot be derived from the other by a fixed rule.
	 */
	public static final String SOAP_CONNECTOR_PORT_DMGR = "SoapConnectorPortDmgr";
	public static final String WAS_SOAP_CONNECTOR_PORT_DMGR = "-OPT PROF_dmgrPort";
	public static final String DMGR_HOST_NAME = "DMgrHostName";
	public static final String WAS_DMGR_HOST_NAME = "-OPT PROF_dmgrHost";
	/**
	 * This ihs. option has no short-key partner, unlike the pairs that follow.
	 */
	public static final String IHS_INSTALL_LOCATION = "ihs.-OPT installLocation";

	public static final String HTTP_PORT = "HttpPort";
	public static final String IHS_HTTP_PORT = "ihs.-OPT httpPort";
	public static final String ADMIN_PORT = "AdminPort";
	public static final String IHS_ADMIN_PORT = "ihs.-OPT adminPort";
	public static final String WEBSERVER_DEFINITION = "WebserverDefinition";
	public static final String IHS_WEBSERVER_DEFINITION = "ihs.-OPT webserverDefinition";
	public static final String WAS_HOSTNAME = "WasHostname";
	public static final String IHS_WAS_HOSTNAME = "ihs.-OPT washostname";
	public static final String ADMIN_AUTH_USER = "AdminAuthUser";
	public static final String IHS_ADMIN_AUTH_USER = "ihs.-OPT adminAuthUser";
	public static final String ADMIN_AUTH_PASSWORD = "AdminAuthPassword";
	public static final String IHS_ADMIN_AUTH_PASSWORD = "ihs.-OPT adminAuthPassword";
	/**
	 * Confirmation counterpart of the password option, also without a short key.
	 */
	public static final String IHS_ADMIN_AUTH_PASSWORD_CONFIRM = "ihs.-OPT adminAuthPasswordConfirm";

}
