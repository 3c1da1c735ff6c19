/*
 * Holds the string keys shared by the WCA actions: topology and request attribute names,
 * variable-parameter fields, message keys, input-container element names and the notification
 * template placeholder. In the shown code, the notify-user workflow action reads PARAM_SERVERID
 * from the work order's input container and replaces WCA_COMMTEMPL_PLACEHOLDER in the formatted
 * message with the server list.
 */
package com.ibm.ism.pmrdp.action.wca;

/**
 * All constants needed for this package
 *
 */
public class WcaConstants {

	/**
	 * The IBM copyright
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	// topology node
	public static final String TOPO_NUM_CPUS = "PMRDPCLCVS_NUMBER_CPUS";
	public static final String TOPO_MEMORY = "PMRDPCLCVS_MEMORY";
	public static final String TOPO_TYPE = "PMRDPCLCVS_TYPE";
	/**
	 * TOPO_HOSTNAME reuses the PMRDPCLCVS_NAME attribute, while TOPO_NAME is the plain NAME
	 * attribute.
	 */
	public static final String TOPO_HOSTNAME = "PMRDPCLCVS_NAME";
	public static final String TOPO_NAME = "NAME";
	public static final String TOPO_IPADDRESS = "PMZHB_NETWORK_INTERFACE_IP_ADDRESS";
	public static final String TOPO_SRCTOKEN = "PMZHB_SOURCE_TOKEN";
	
	// PMVIRTSERVCRT parameters
	public static final String PARAM_VPARMREFID = "PMRDPCLCPR_VPARMREFID";
	/**
	 * PARAM_NUM_CPUS, PARAM_MEMORY, PARAM_NAME and PARAM_SOURCE_TOKEN hold the same strings as
	 * TOPO_NUM_CPUS, TOPO_MEMORY, TOPO_HOSTNAME and TOPO_SRCTOKEN, so changing one side alone
	 * makes them diverge.
	 */
	public static final String PARAM_NUM_CPUS = "PMRDPCLCVS_NUMBER_CPUS";
	public static final String PARAM_MEMORY = "PMRDPCLCVS_MEMORY";
	public static final String PARAM_NAME = "PMRDPCLCVS_NAME";
	public static final String PARAM_SOURCE_TOKEN = "PMZHB_SOURCE_TOKEN";
	/**
	 * Same value as IC_SERVERID; the notify action uses this key to get the physical container id
	 * whose virtual servers it lists.
	 */
	public static final String PARAM_SERVERID = "ServerID";
	public static final String PARAM_COMPOSITEIMAGESTACKID = "PMRDPCLCPR_COMPOSITEIMAGESTACKID";

    //Variable Service Request - instantiating the Service Request Placeholder params
	public static final String VARIABLE_PARAM_MBO = "PMRDPVSRPARM";
	public static final String VARIABLE_PARAM_SRCNAME = "SRCNAME";
	public static final String VARIABLE_PARAM_SRCTOKEN = "SRCTOKEN";
	public static final String VARIABLE_PARAM_SRCTYPE = "SRCTYPE";
  public static final String VARIABLE_PARAM_PARAMNAME = "SRCATTRNAME";
  public static final String VARIABLE_PARAM_PARAMVAL = "SRCATTRVAL";
  public static final String VARIABLE_PARAM_SRID = "SRID";
  public static final String VARIABLE_PARAM_ENCRYPTED_PARAMVALUE_OLD = "SRCATTRENCRYPTEDVAL";
  /**
   * The two encrypted-value keys differ only by the trailing 2, so callers must pick the one
   * matching the field they read.
   */
  public static final String VARIABLE_PARAM_ENCRYPTED_PARAMVALUE = "SRCATTRENCRYPTEDVAL2";
  public static final String VARIABLE_PARAM_HOSTPLATFORM = "PMRDPCLCVS_HOSTPLATFORM";
  
  public static final String VARIABLE_PARAM_NUMCPUS = "3";
  public static final String VARIABLE_PARAM_MEMORY = "6";
  
	/**
	 * Shared prefix of the PMRDPCLCVS_ attribute names above.
	 */
	public static final String VIRTUAL_SERVER_CLASSIFICATION = "PMRDPCLCVS";
	
	public static final String PARAM_COMPOSITEIMAGEID = "PMRDPCLCPR_COMPOSITEIMAGEID";
	public static final String PARAM_CLOUDGROUPNAME = "PMRDPCLCPR_CLOUDGROUPNAME";
  
	/**
	 * Reference to MBO for Variable Parameters associated with VS PService Request
	 */
	public static final String VARSERVREQPARAMMBOSET = "VarServReqParamMboSet";
	
	
	// message tags
	public static final String E_MESSAGE_CTJZH8470 = "CTJZH8470";
	public static final String E_MESSAGE_CTJZH8471 = "CTJZH8471";
	public static final String E_MESSAGE_CTJZH8472 = "CTJZH8472";
	public static final String E_MESSAGE_CTJZH8473 = "CTJZH8473";
	public static final String E_MESSAGE_CTJZH8474 = "CTJZH8474";
	public static final String E_MESSAGE_CTJZH8475 = "CTJZH8475";
	public static final String E_MESSAGE_CTJZH8477E = "CTJZH8477E";
	public static final String E_MESSAGE_CTJZH8451E = "CTJZH8451E";	
	
	// names of input container elements
	public static final String IC_SOFTWARESTACKID = "SoftwareStackID";
	/**
	 * IC_SERVERID equals PARAM_SERVERID, so both resolve to the same input-container element.
	 */
	public static final String IC_HOSTPLATFORMID = "HostPlatformID";
	public static final String IC_SERVERID = "ServerID";
	public static final String IC_SERVERTEMPLATEID = "ServerTemplateID";
	public static final String IC_NAME = "Name";
	
	// wca template configuration parameters
	public static final String WCA_COMMTEMPL_PLACEHOLDER = "@@WCASERVERLIST@@"; 
	/**
	 * In the placeholder above, the text from the start of its line decides the indentation of the
	 * inserted list; a placeholder after four blanks gives server names indented by 4 and their
	 * properties by 6.
	 */
	public static final String WCA_HELPER_VST_PARAM = "virtualServerTemplate";
	
}
