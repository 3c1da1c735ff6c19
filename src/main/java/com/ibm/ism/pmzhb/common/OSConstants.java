/*
 * Holds the string constants and small enums that the rest of the package shares. Nested static
 * classes group the keys by area, such as LWO, MONITORING, TPM_ENDPOINT and TPM, and nothing here
 * holds mutable state. Every value is an exact, case-sensitive string. Several constants in
 * different groups carry the same text; for example, four constants all equal DeviceID.
 * TPM.ComponentName and zVMDiskType wrap private strings and return them through getters, while
 * WorkflowState turns an integer code into a state. Names such as KEY_HOSTNAME appear in more than
 * one nested class with different values, so callers must qualify them by class.
 */
package com.ibm.ism.pmzhb.common;

public class OSConstants {
	
    /**
     * Compile-time constant that the other classes of this package copy into their own
     * IBM_COPYRIGHT fields, so its text is inlined into each of those classes.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" +
    "5724-W78\n" +
    "(C) Copyright Example Vendor Corp. 2010\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n " +
        "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
    
	/**
	 * valueOf on this enum needs the exact case: "zOS" parses, but "ZOS" or "zos" throws
	 * IllegalArgumentException.
	 */
	public static enum OS_FAMILY {Linux, zOS}
    
    /**
     * Keys and marker values used with LWO objects; several are marked in their own comments as
     * LWO state fields. Renaming a value means that anything already stored under the old text is
     * no longer found.
     */
    public static class LWO {
        
        public static final String LWO_TPM_REQUEST_SERVICE_TYPE                 = "TPM";

        /**
         * The two values share the prefix "Manage", so tell them apart with equals, not with
         * startsWith("Manage").
         */
        public static final String KEY_NETWORK_INTERFACE_MANAGEMENT_TYPE        = "Management";
        public static final String KEY_NETWORK_INTERFACE_MANAGED_TYPE           = "Managed";

        /**
         * Same text as TPM.KEY_SERVER_ID and TPM.KEY_VIRTUAL_SERVER_ID, so all three address the
         * same key wherever they are used.
         */
        public static final String KEY_LWO_VIRTUAL_SERVER_ID                    = "ServerID";
        public static final String KEY_VIRTUAL_SERVER_CINUM                     = "VirtualServerCINUM";

        public static final String COMPENSATION                                 = "isCompensationSupported"; // field LWO state
        public static final String KEY_ADD_TASK                                 = "ADD_TASK"; //lwo state field
        public static final String KEY_ADD_TASK_PARAMETER                       = "ADD_TASK_PARAMETER"; //lwo state field
        public static final String KEY_REMOVE_TASK                              = "REMOVE_TASK"; //lwo state field
        public static final String KEY_COMPENSATION_MODE                        = "compensationMode"; // lwo state field
        /**
         * A non-empty marker string, so a null or isEmpty check does not detect it; compare
         * against PLACEHOLDER itself.
         */
        public static final String PLACEHOLDER                                  = "<NOT SET>";
        
    }
          
    public static class NI {
        public static final String TOPOLOGY_NODE_ID                             = "NI_Topology_Node_Id";

    }
    
    /**
     * Object names used exactly as written; keep their case and spelling as they are.
     */
    public static class MBO {
        public static final String DISK_POOL                                    = "PMZHBOZMHDP";
        public static final String HOST_PLATFORM                                = "PMZHBOZMHPL";
        public static final String NETWORK_CONFIG                               = "PMZHBOZMNWC";
        public static final String OS_IMAGE                                     = "PMZHBOZMOSI";
        public static final String SERVER_TEMPLATE                              = "PMZHBOZMVST";
        public static final String FREE_NIC                                     = "PMZHBOZVNIC0";
    }

    /**
     * Attribute names that are not tied to any single object in MBO.
     */
    public static class MBO_ATTRIBUTE {
        public static final String OWNER_ID                                     = "OWNER_ID";
        public static final String DESCRIPTION                                  = "DESCRIPTION";
    }
    
    /**
     * Two parallel key sets, one with the OM_ZOS prefix and one with OM_DB2. Each set has a TEMS
     * key, three numbered port keys and three numbered protocol keys, plus a plain key without a
     * suffix.
     */
    public static class MONITORING {
        
        public static final String KEY_OM_ZOS_TEMS                             = "OM_ZOS_TEMS";
        public static final String KEY_OM_ZOS_PORT1                            = "OM_ZOS_PORT1";
        public static final String KEY_OM_ZOS_PORT2                            = "OM_ZOS_PORT2";
        public static final String KEY_OM_ZOS_PORT3                            = "OM_ZOS_PORT3";
        public static final String KEY_OM_ZOS_PROTOCOL1                        = "OM_ZOS_PROTOCOL1";
        public static final String KEY_OM_ZOS_PROTOCOL2                        = "OM_ZOS_PROTOCOL2";
        public static final String KEY_OM_ZOS_PROTOCOL3                        = "OM_ZOS_PROTOCOL3";
        /**
         * "OM_ZOS" is also the leading part of every other OM_ZOS_ key above, so a prefix match
         * rather than equals would hit those keys as well; the same holds for "OM_DB2" below.
         */
        public static final String KEY_OM_ZOS_MONITORED                        = "OM_ZOS"; // to check services in lwo attributes
        public static final String KEY_OM_DB2_TEMS                             = "OM_DB2_TEMS";
        public static final String KEY_OM_DB2_PORT1                            = "OM_DB2_PORT1";
        public static final String KEY_OM_DB2_PORT2                            = "OM_DB2_PORT2";
        public static final String KEY_OM_DB2_PORT3                            = "OM_DB2_PORT3";
        public static final String KEY_OM_DB2_PROTOCOL1                        = "OM_DB2_PROTOCOL1";
        public static final String KEY_OM_DB2_PROTOCOL2                        = "OM_DB2_PROTOCOL2";
        public static final String KEY_OM_DB2_PROTOCOL3                        = "OM_DB2_PROTOCOL3";
        public static final String KEY_OM_DB2_MONITORED                        = "OM_DB2"; // to check services in lwo attributes
        
    }

    /**
     * Table, column and property names for two tables that both have an ENDPOINTNAME column, plus
     * dotted property keys. Names in the _TABLE_COLUMN_ constants are column names, while the
     * _VALUE_ constants are values stored in those columns.
     */
    public static class TPM_ENDPOINT {
        
    	/**
    	 * A dotted key, unlike the bare upper-case table and column names that follow.
    	 */
    	public static final String KEY_IM_NAME_ENDPOINT                                  = "pmzhb.name.im.endpoint";
        public static final String KEY_IM_NAME_ENDPOINT_TABLE_NAME                       = "MAXENDPOINT";
        public static final String KEY_IM_NAME_ENDPOINT_TABLE_COLUMN_HANDLER             = "HANDLERNAME";
        public static final String KEY_IM_NAME_ENDPOINT_TABLE_COLUMN_ENDPOINTNAME        = "ENDPOINTNAME";
        public static final String KEY_IM_VALUE_ENDPOINT_TABLE_HANDLER                   = "TPMHANDLER";
        
        public static final String KEY_IM_NAME_ENDPOINTDTL_TABLE_NAME                    = "MAXENDPOINTDTL";
        public static final String KEY_IM_NAME_ENDPOINTDTL_TABLE_COLUMN_ENDPOINTNAME     = "ENDPOINTNAME";
        public static final String KEY_IM_NAME_ENDPOINTDTL_TABLE_COLUMN_PROPERTY         = "PROPERTY";
        public static final String KEY_IM_NAME_ENDPOINTDTL_TABLE_COLUMN_VALUE            = "VALUE";
        /**
         * "PASSWORD" is both this column name and the property value further down, so the same
         * text plays two different roles.
         */
        public static final String KEY_IM_NAME_ENDPOINTDTL_TABLE_COLUMN_PASSWORD         = "PASSWORD";
        public static final String KEY_IM_VALUE_ENDPOINTDTL_PROPERTY_PORT                = "PORT";
        public static final String KEY_IM_VALUE_ENDPOINTDTL_PROPERTY_HOST                = "HOST";
        public static final String KEY_IM_VALUE_ENDPOINTDTL_PROPERTY_USERNAME            = "USERNAME";
        public static final String KEY_IM_VALUE_ENDPOINTDTL_PROPERTY_PASSWORD            = "PASSWORD";

        /**
         * Not the same as TPM.KEY_HOSTNAME, which is "HostName"; an unqualified KEY_HOSTNAME
         * resolves according to the nested class it is referenced through.
         */
        public static final String KEY_HOSTNAME                                 = "pmzhb.endpoint.tpm.hostname";
        public static final String KEY_HOSTIPPORT                               = "pmzhb.endpoint.tpm.ipport";
        public static final String KEY_USERID                                   = "pmzhb.endpoint.tpm.userid";
        public static final String KEY_PASSWORD                                 = "pmzhb.endpoint.tpm.password";
        
    }
    
    /**
     * Parameter keys, workflow names and component names, grouped under section banners.
     */
    public static class TPM {
        
        /**
         * Private, so these strings are reachable only through ComponentName.getComponentName or
         * its toString.
         */
        private static final String TPM_KOMPONENT_NAME_ENTIRE_SYSTEM            = "KANAHA";
        private static final String TPM_KOMPONENT_NAME_DEPLOYMENT_ENGINE        = "DEPLOYMENT_ENGINE";
        
        /**
         * "DeviceID" is shared by KEY_POWER_ON_OFF_DEVICE_ID, KEY_SWINSTALL_DEVICE_ID,
         * KEY_ADD_NETWORK_DEVICE_ID and KEY_DEVICE_ID, so any of them matches the same entry.
         */
        public static final String KEY_POWER_ON_OFF_DEVICE_ID                   = "DeviceID";
        public static final String KEY_SERVER_ID                                = "ServerID";
        public static final String KEY_SYSTEM_Z_DISK_TYPE                       = "zVM_DiskType";
        public static final String KEY_ZVM_PROPERTY_NETWORK_PORT_DEVICE_NUMBER  = "zVM_NetworkPortDeviceNumber";
        public static final String KEY_ZVM_zVM_ACCESS_VLAN_ID                   = "zVM_AccessVLANID";
        public static final String KEY_ZVM_zVM_USER_ID                          = "zVM_Userid";
        public static final String KEY_ZVM_PASSWORD                             = "zVM_Password";
        public static final String KEY_ZVM_PROTOTYPE_PARAMETER_NAME             = "zVM_Prototype";
        public static final String KEY_DB2_SUBSYSTEM_NAME                       = "zOS_DB2_Subsystem_Name";
        public static final String KEY_ZLINUX_PASSWORD                          = "zLinux_RootPassword";
        public static final String KEY_TSO_PASSWORD                             = "tso_AdminPassword";
        public static final String KEY_SECURITYLEVEL                            = "SecurityLevel";       
        public static final String KEY_SMFID                                    = "SMFID";               
        /**
         * ***********************************************************************************
         * Virtual Server Template
         * ***********************************************************************************
         */
        public static final String KEY_SOURCE_ID_VIRTUAL_SERVER_TEMPLATE        = "srcVSTId";
        /**
         * This pair and the source id above use src and tgt prefixes in their values; the constant
         * names do not carry those prefixes.
         */
        public static final String KEY_TARGET_NAME_COPY_VIRTUAL_SERVER_TEMPLATE = "tgtVSTName";
        public static final String KEY_ID_VIRTUAL_SERVER_TEMPLATE_COPY          = "tgtVSTDCMObjectId";

        /**
         * ***********************************************************************************
         * Software Resource / Module Template
         * ***********************************************************************************
         */
        public static final String KEY_SOFTWARE_MODULE_NAME                     = "SoftwareModuleName";
        /**
         * The value "srcSoftwareStackId" does not follow from the constant name, so always use the
         * constant rather than building the text from the name.
         */
        public static final String KEY_SOFTWARE_MODULE_ID                       = "srcSoftwareStackId";
        public static final String KEY_SOFTWARE_RESOURCE_TEMPLATE_ID            = "srcSRTId";
        public static final String KEY_COPIED_SOFTWARE_RESOURCE_TEMPLATE_ID     = "tgtSRTDCMObjectId";
        public static final String KEY_SOFTWARE_RESOURCE_TEMPLATE_NAME          = "SoftwareResourceTemplateName";
        public static final String KEY_SOFTWARE_RESOURCE_TEMPLATE_CHILD_NAME    = "SoftwareResourceTemplateChildName";
        public static final String KEY_SOFTWARE_RESOURCE_TEMPLATE_CHILD_ID      = "SoftwareResourceTemplateChildId";
        
        /**
         * ***********************************************************************************
         * Virtual Server Deployment
         * ***********************************************************************************
         */
        public static final String KEY_HOSTNAME                                 = "HostName";
        /**
         * Distinct from KEY_HOSTNAME above; the two differ only by the Target prefix.
         */
        public static final String KEY_TARGET_HOSTNAME                          = "TargetHostName";
        public static final String KEY_HOSTPLATFORM_ID                          = "HostPlatformID";
        /**
         * The value "ServerTemplateID" differs from the constant name; only the value matters to
         * any lookup.
         */
        public static final String KEY_VIRTUAL_SERVER_COPIED_TEMPLATE_ID        = "ServerTemplateID";
        /**
         * A bare "Name", so it can clash with any other key that is simply called Name.
         */
        public static final String KEY_VIRTUAL_SERVER_NAME                      = "Name";
        /**
         * Same text as KEY_SERVER_ID.
         */
        public static final String KEY_VIRTUAL_SERVER_ID                        = "ServerID";
        public static final String KEY_VIRTUAL_SERVER_DEP_REQID                 = "SystemZCreateServerDeploymentReqID";
        public static final String KEY_VIRTUAL_SERVER_RESOURCE_ALLOCATION_ID    = "ResourceAllocationID";
        public static final String KEY_VIRTUAL_SERVER_RESOURCE_HOW_MANY         = "HowMany";
        public static final String KEY_VIRTUAL_SERVER_RESOURCE_SIZE             = "Size";
        
        /**
         * ***********************************************************************************
         * Software Install
         * ***********************************************************************************
         */
        public static final String KEY_SWINSTALL_SOFTWARE_MODULE_ID             = "SoftwareModuleID";
        public static final String KEY_SWINSTALL_INSTALLATION_MECHANISM_ID      = "SoftwareInstallationMechanismID";
        public static final String KEY_SWINSTALL_DEVICE_ID                      = "DeviceID";
        /**
         * Same text as KEY_SWINSTALLATION_SW_RESOURCE_TEMPLATE_ID, and
         * KEY_SWINSTALLATION_INSTALLATION_ID equals KEY_SOFTWARE_INSTALLATION_ID, so the install
         * keys and the installation keys overlap.
         */
        public static final String KEY_SWINSTALL_SOFTWARE_RESOURCE_TEMPLATE_ID  = "SoftwareResourceTemplateID";
        public static final String KEY_SWINSTALL_IGNORE_FUNCTIONAL_VALIDATION   = "IgnoreFunctionalValidation";
        public static final String KEY_SWINSTALLATION_INSTALLATION_ID           = "SoftwareInstallationID";
        public static final String KEY_SWINSTALLATION_SW_RESOURCE_TEMPLATE_ID   = "SoftwareResourceTemplateID";
        public static final String KEY_SWINSTALLATION_SW_RESOURCE_ID            = "SoftwareResourceID";
        
        /**
         * ***********************************************************************************
         * Add Management Interface
         * ***********************************************************************************
         */
        public static final String KEY_ADD_NETWORK_OPERATING_SYSTEM_ID          = "OperatingSystemID";
        public static final String KEY_ADD_NETWORK_DEVICE_ID                    = "DeviceID";
        public static final String KEY_ADD_NETWORK_NIC_ID                       = "NICID";
        public static final String KEY_ADD_NETWORK_DESTINATION_SUBNET_ID        = "DestinationSubnetworkID";
        public static final String KEY_ADD_NETWORK_DESTINATION_SUBNET_ADDRESS   = "DestinationSubnetworkAddress";
        public static final String KEY_ADD_NETWORK_NETWORK_INTERFACE_NAME       = "NetworkInterfaceName";
        public static final String KEY_ADD_NETWORK_IP_ADDRESS                   = "IPAddress";
        public static final String KEY_ADD_NETWORK_DEFAULT_GATEWAY              = "DefaultGateway";
        public static final String KEY_ADD_NETWORK_IS_MANAGED                   = "IsManaged";
        public static final String KEY_ADD_NETWORK_INTERFACE_ID                 = "NetworkInterfaceID";

        /**
         * ***********************************************************************************
         * Remove Management Interface
         * ***********************************************************************************
         */
        public static final String KEY_REMOVE_NETWORK_OPERATING_SYSTEM_ID       = "OperatingSystemID";
        public static final String KEY_REMOVE_NETWORK_INTERFACE_ID              = "NetworkInterfaceID";
        
        /**
         * ***********************************************************************************
         * Service To Configure Management Interface
         * ***********************************************************************************
         */
        public static final String KEY_MGNT_IF_SERVER_DCM_ID                    = "serverId";
        public static final String KEY_MGNT_IF_NIC_DCM_ID                       = "nicId";
        public static final String KEY_MGNT_IF_INTERFACE_NAME                   = "interfaceName";
        public static final String KEY_MGNT_IF_IP_ADDRESS                       = "ipAddress";
        public static final String KEY_MGNT_IF_HOSTNAME                         = "hostname";
        public static final String KEY_MGNT_IF_DOMAIN_SUFFIX                    = "domainSuffix";
        public static final String KEY_MGNT_IF_ADMIN_VLAN_DCM_ID                = "adminVlanId";
        public static final String KEY_MGNT_IF_SUBNET_DCM_ID                   = "subnetId";
        public static final String KEY_MGNT_IF_GATEWAY                          = "gateway";
        public static final String KEY_MGNT_IF_PRIMARY_DNS_ADDRESS              = "primaryDNS";
        public static final String KEY_MGNT_IF_SECONDARY_DNS_ADDRESS            = "secondaryDNS";

        public static final String KEY_DEVICE_ID                                = "DeviceID";
        public static final String KEY_SOFTWARE_INSTALLATION_ID                 = "SoftwareInstallationID";
                
        /**
         * ***********************************************************************************
         * Workflow Path Names
         * ***********************************************************************************
         */
        public static final String WKF_NAME_COPY_VIRTUAL_SERVER_TEMPLATE        = "IBM_TSAM.copyVirtualServerTemplate";
        public static final String WKF_NAME_COPY_SOFTWARE_RESOURCE_TEMPLATE     = "IBM_TSAM.copySoftwareResourceTemplate";

        /**
         * ***********************************************************************************
         * LDO Names
         * ***********************************************************************************
         */
        public static final String LDO_NAME_INSTALL_SOFTWARE_MODULE             = "SoftwareModule.Install";
        public static final String LDO_NAME_UNINSTALL_SOFTWARE_INSTALLATION     = "SoftwareInstallation.Uninstall";
        
        /**
         * ***********************************************************************************
         * UnifiedHub
         * ***********************************************************************************
         */
        public static final String WKF_NAME_ADD_MANAGEMENT_NETWORK_INTERFACE    = "UHub_AddMgmtInterface";
        public static final String WKF_NAME_REPLACE_SAPS                        = "UHub_ReplaceSAPs";

        /**
         * Same text as the name of the WorkflowState enum below, but this constant is just a key
         * string.
         */
        public static final String KEY_WKF_STATE                                = "WorkflowState";
        /**
         * The Java string is space, backslash, plus, space. As a regular expression it matches " +
         * ", so "a + b".split(MESSAGE_KEY_ARGUMENT_DELIMITER) gives ["a", "b"]. The backslash is
         * needed because a bare + is a quantifier, and the pattern never matches as plain literal
         * text.
         */
        public static final String MESSAGE_KEY_ARGUMENT_DELIMITER               = " \\+ ";
        
        /**
         * Enumeration for TPM component names
         */
        public static enum ComponentName {
                /**
                 * Each constant carries one of the private name strings declared at the top of
                 * TPM.
                 */
                ENTIRE_SYSTEM(TPM_KOMPONENT_NAME_ENTIRE_SYSTEM), DEPLOYMENT_ENGINE(TPM_KOMPONENT_NAME_DEPLOYMENT_ENGINE);
            /**
             * Set once by the constructor and never changed afterwards.
             */
            private String name;

            private ComponentName(String cn) {
                name = cn;
            }

            public String getComponentName() {
                return name;
            }

            /**
             * Printing or concatenating a constant gives the wrapped name string, not
             * ENTIRE_SYSTEM or DEPLOYMENT_ENGINE. name() still returns the constant name, and
             * valueOf still needs that constant name.
             */
            @Override
            public String toString() {
                return getComponentName();
            }
        }
    }
    
    /**
     * The declaration order gives ordinals 0 to 5, which match the codes that getState maps.
     * Reordering the constants would break that match, but it would not change getState itself.
     */
    public static enum WorkflowState {
      unknown, inProgress, cancelled, success, failed, created;

      /**
       * Maps 1 to inProgress, 2 to cancelled, 3 to success, 4 to failed and 5 to created. For
       * example, getState(3) returns success, while 0, negatives and anything above 5 give
       * unknown.
       */
      public static WorkflowState getState(int code) {
          // Starts as unknown, and the default branch sets unknown again, so every unmapped code
          // ends up there.
          WorkflowState result = unknown;
          switch (code) {
          case 1:
              result = inProgress;
              break;
          case 2:
              result = cancelled;
              break;
          case 3:
              result = success;
              break;
          case 4:
              result = failed;
              break;
          case 5:
              result = created;
              break;
          default:
              result = unknown;
              break;
          }
          return result;
      }

  }
    
    /**
     * Uses private constants declared at the end of OSConstants. A nested type may read its outer
     * class's private members, and these constant strings are fixed at compile time, so declaring
     * them later does not matter.
     */
    public static enum zVMDiskType {
    	Dedicated(KEY_SYSTEM_Z_DISK_TYPE_DEDICATED), 
    	Minidisk(KEY_SYSTEM_Z_DISK_TYPE_MINIDISK);
    	private String diskType;
		private zVMDiskType(String dt) {
			this.diskType = dt;
		}
		
		/**
		 * For both constants the returned string equals name(): "Dedicated" for Dedicated and
		 * "Minidisk" for Minidisk.
		 */
		public String getDiskType() {
			return this.diskType;
		}
    }
    
    /**
     * Private, so outside code gets these strings only through zVMDiskType.getDiskType.
     */
    private static final String KEY_SYSTEM_Z_DISK_TYPE_DEDICATED = "Dedicated";    
    private static final String KEY_SYSTEM_Z_DISK_TYPE_MINIDISK = "Minidisk";

}
