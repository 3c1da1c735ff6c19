package com.ibm.ism.pmzhb.os.common;

/**
 * Constants for the IBM Service Management Hybrid Cloud for Mainframe.
 */
public class OSConstants {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final String KEY_SYSTEM_Z_DISK_TYPE_DEDICATED = "Dedicated";
	private static final String KEY_SYSTEM_Z_DISK_TYPE_MINIDISK = "Minidisk";

	/**
	 * The constant names are used as they stand, so renaming them changes any name()- or
	 * valueOf-based lookup.
	 */
	public static enum OS_FAMILY {
		Linux, zOS
	};

	public enum zVMDiskType {
		/**
		 * The display strings come from private constants. The enum constructor can use them
		 * because they are compile-time constants and are inlined.
		 */
		Dedicated(KEY_SYSTEM_Z_DISK_TYPE_DEDICATED), Minidisk(KEY_SYSTEM_Z_DISK_TYPE_MINIDISK);

		private String diskType;

		zVMDiskType(String dt) {
			diskType = dt;
		}

		public String getDiskType() {
			return diskType;
		}
	}

	public enum WorkflowState {
		unknown, inProgress, cancelled, success, failed, created;

		/**
		 * Codes map explicitly, with 1=inProgress, 2=cancelled, 3=success, 4=failed and 5=created.
		 * Any other value, such as 0, -1 or 6, gives unknown. The mapping does not depend on
		 * declaration order, so reordering the constants leaves it unchanged.
		 */
		public static WorkflowState getState(final int code) {
			WorkflowState result = WorkflowState.unknown;
			switch (code) {
				case 1:
					result = WorkflowState.inProgress;
					break;
				case 2:
					result = WorkflowState.cancelled;
					break;
				case 3:
					result = WorkflowState.success;
					break;
				case 4:
					result = WorkflowState.failed;
					break;
				case 5:
					result = WorkflowState.created;
					break;
				default:
					result = WorkflowState.unknown;
					break;
			}
			return result;
		}
	}

	public static class MONITORING {
		/**
		 * Map of OS_TEMS assignments
		 */
		public static final String KEY_OM_ZOS_TEMS = "OM_ZOS_TEMS";
		public static final String KEY_OM_ZOS_PORT1 = "OM_ZOS_PORT1";
		public static final String KEY_OM_ZOS_PORT2 = "OM_ZOS_PORT2";
		public static final String KEY_OM_ZOS_PORT3 = "OM_ZOS_PORT3";
		public static final String KEY_OM_ZOS_PROTOCOL1 = "OM_ZOS_PROTOCOL1";
		public static final String KEY_OM_ZOS_PROTOCOL2 = "OM_ZOS_PROTOCOL2";
		public static final String KEY_OM_ZOS_PROTOCOL3 = "OM_ZOS_PROTOCOL3";
		/**
		 * The monitored flag key is "OM_ZOS" without a suffix, unlike the other OM_ZOS_* keys.
		 */
		public static final String KEY_OM_ZOS_MONITORED = "OM_ZOS";

		/**
		 * Map of DB2 assignments
		 */
		public static final String KEY_OM_DB2_TEMS = "OM_DB2_TEMS";
		public static final String KEY_OM_DB2_PORT1 = "OM_DB2_PORT1";
		public static final String KEY_OM_DB2_PORT2 = "OM_DB2_PORT2";
		public static final String KEY_OM_DB2_PORT3 = "OM_DB2_PORT3";
		public static final String KEY_OM_DB2_PROTOCOL1 = "OM_DB2_PROTOCOL1";
		public static final String KEY_OM_DB2_PROTOCOL2 = "OM_DB2_PROTOCOL2";
		public static final String KEY_OM_DB2_PROTOCOL3 = "OM_DB2_PROTOCOL3";

		/**
		 * Like the z/OS key, the DB2 monitored flag is "OM_DB2" without a suffix.
		 */
		public static final String KEY_OM_DB2_MONITORED = "OM_DB2";

	}

	public static class TPM_ENDPOINT {
		/*
		 * The tables in IM that holds the TPM Server details and handler information.
		 */

		/**
		 * Name of the table that holds {@code TPM} handler information to use Maximo's
		 * action execution framework.
		 */
		public static final String KEY_IM_NAME_ENDPOINT = "pmzhb.name.im.endpoint";

		/**
		 * The endpoint and endpoint-detail tables both name their key column "ENDPOINTNAME", and
		 * both values must match for a join between them.
		 */
		public static final String KEY_IM_NAME_ENDPOINT_TABLE_NAME = "MAXENDPOINT";

		/**
		 * Name of the Column that holds the handler name in MAXENDPOINT Table.
		 */
		public static final String KEY_IM_NAME_ENDPOINT_TABLE_COLUMN_HANDLER = "HANDLERNAME";
		
		public static final String KEY_IM_NAME_ENDPOINT_TABLE_COLUMN_ENDPOINTNAME = "ENDPOINTNAME";

		/**
		 * Tag representing {@code TPM} handler information name to use Maximo's action
		 * execution framework. It is used as value of attribute
		 * {@code HANDLERNAME} of the record found in {@code MAXENDPOINT} table.
		 */
		public static final String KEY_IM_VALUE_ENDPOINT_TABLE_HANDLER = "TPMHANDLER";

		/**
		 * Name of the table that holds {@code TPM} server URL information and
		 * credential to use for the action execution framework.
		 */
		public static final String KEY_IM_NAME_ENDPOINTDTL_TABLE_NAME = "MAXENDPOINTDTL";

		/**
		 * Name of the Column that holds the endpoint name in MAXENDPOINTDTL Table.
		 */
		public static final String KEY_IM_NAME_ENDPOINTDTL_TABLE_COLUMN_ENDPOINTNAME = "ENDPOINTNAME";

		public static final String KEY_IM_NAME_ENDPOINTDTL_TABLE_COLUMN_PROPERTY = "PROPERTY";

		public static final String KEY_IM_NAME_ENDPOINTDTL_TABLE_COLUMN_VALUE = "VALUE";

		/**
		 * The column name and the property value are both "PASSWORD", and they are used in
		 * different places: one names a column, the other is a PROPERTY row value.
		 */
		public static final String KEY_IM_NAME_ENDPOINTDTL_TABLE_COLUMN_PASSWORD = "PASSWORD";

		public static final String KEY_IM_VALUE_ENDPOINTDTL_PROPERTY_PORT = "PORT";

		public static final String KEY_IM_VALUE_ENDPOINTDTL_PROPERTY_HOST = "HOST";

		public static final String KEY_IM_VALUE_ENDPOINTDTL_PROPERTY_USERNAME = "USERNAME";

		public static final String KEY_IM_VALUE_ENDPOINTDTL_PROPERTY_PASSWORD = "PASSWORD";

		/**
		 * is the hostname of the TPM Server that is being used to
		 * connect the Web Services
		 */
		public static final String KEY_HOSTNAME = "pmzhb.endpoint.tpm.hostname";
		/**
		 * is the IP and Port of the TPM Server that is being used to
		 * connect the Web Services.
		 */
		public static final String KEY_HOSTIPPORT = "pmzhb.endpoint.tpm.ipport";

		/**
		 * is the UserID of the TPM Server that is being used to
		 * connect the Web Services.
		 */
		public static final String KEY_USERID = "pmzhb.endpoint.tpm.userid";

		/**
		 * is the Password of the TPM Server that is being used to
		 * connect the Web Services.
		 */
		public static final String KEY_PASSWORD = "pmzhb.endpoint.tpm.password";

	}

	public static class TPM {
		public enum ComponentName {
			/**
			 * toString returns the mapped component name ("KANAHA" for ENTIRE_SYSTEM), not the
			 * constant name. Any code that parses toString output back through valueOf will
			 * therefore fail for ENTIRE_SYSTEM.
			 */
			ENTIRE_SYSTEM(TPM_KOMPONENT_NAME_ENTIRE_SYSTEM),

			DEPLOYMENT_ENGINE(TPM_KOMPONENT_NAME_DEPLOYMENT_ENGINE);

			private String name;

			ComponentName(String cn) {
				name = cn;
			}

			public String getComponentName() {
				return name;
			}

			@Override
			public String toString() {
				return getComponentName();
			}
		}

		/**
		 * These constants are declared after the enum that uses them. This works only because they
		 * are compile-time String constants.
		 */
		private static final String TPM_KOMPONENT_NAME_ENTIRE_SYSTEM = "KANAHA";
		private static final String TPM_KOMPONENT_NAME_DEPLOYMENT_ENGINE = "DEPLOYMENT_ENGINE";

		/**
		 * For IM compatibility
		 */
		public static final String KEY_POWER_ON_OFF_DEVICE_ID = "DeviceID";

		/**
		 * ServerID serves as input for Confirm/Reject zVM Assets
		 */
		public static final String KEY_SERVER_ID = "ServerID";

		/**
		 * The type of disk as an enumeration
		 */
		public static final String KEY_SYSTEM_Z_DISK_TYPE = "zVM_DiskType";

		/**
		 * The port device number of a network interface
		 */
		public static final String KEY_ZVM_PROPERTY_NETWORK_PORT_DEVICE_NUMBER = "zVM_NetworkPortDeviceNumber";

		/**
		 * VLAN ID of the internal port; With which the z/VM Processor is
		 * accessed. For Dedicated Disks..
		 */
		public static final String KEY_ZVM_zVM_ACCESS_VLAN_ID = "zVM_AccessVLANID";

		/**
		 * of the security admin to be used for data access
		 */
		public static final String KEY_ZVM_zVM_USER_ID = "zVM_Userid";

		/**
		 * This key holds a credential value, so parameter maps carrying it should not be logged as
		 * they are.
		 */
		public static final String KEY_ZVM_PASSWORD = "zVM_Password";

		/**
		 * The data object template name of the Linux Virtual Server
		 */
		public static final String KEY_ZVM_PROTOTYPE_PARAMETER_NAME = "zVM_Prototype";

		/**
		 * Conditionally Required. And only WAS will be using this
		 * db_connections[0].component[2].SUBSYSTEM_NAME
		 */
		public static final String KEY_DB2_SUBSYSTEM_NAME = "zOS_DB2_Subsystem_Name";

		/**
		 * The root password of the z/VM Linux virtual server to be created
		 */
		public static final String KEY_ZLINUX_PASSWORD = "zLinux_RootPassword";

		/**
		 * Conditionally Required THIS IS A WAS FIELD.
		 */
		public static final String KEY_TSO_PASSWORD = "tso_AdminPassword";

		public static final String KEY_SECURITYLEVEL = "SecurityLevel";

		/**
		 * components[1].memberships[0].z_LPAR_DEFINITION.SMFID ; The System
		 * Management Facilities identifier of the z/OS LPAR on which the Virtual Server
		 * Template is deployed.
		 */
		public static final String KEY_SMFID = "SMFID";

		/**
		 * Source ID of a virtual server Template
		 */
		public static final String KEY_SOURCE_ID_VIRTUAL_SERVER_TEMPLATE = "srcVSTId";

		/**
		 * Target name for the copied virtual server template
		 */
		public static final String KEY_TARGET_NAME_COPY_VIRTUAL_SERVER_TEMPLATE = "tgtVSTName";
		/**
		 * Output ID of workflow "copyVirtualServerTemplate"
		 */
		public static final String KEY_ID_VIRTUAL_SERVER_TEMPLATE_COPY = "tgtVSTDCMObjectId";

		/**
		 * Software module name.
		 */
		public static final String KEY_SOFTWARE_MODULE_NAME = "SoftwareModuleName";

		/**
		 * The ID of the source objects.
		 */
		public static final String KEY_SOFTWARE_MODULE_ID = "srcSoftwareStackId";

		/**
		 * components[1].memberships[0].reference_software_stacks[0].
		 * reference_resource_template_id ; The resource template ID of the reference
		 * software stack.
		 */
		public static final String KEY_SOFTWARE_RESOURCE_TEMPLATE_ID = "srcSRTId";
		/**
		 * Output ID of workflow "copySoftwareResourceTemplate"
		 */
		public static final String KEY_COPIED_SOFTWARE_RESOURCE_TEMPLATE_ID = "tgtSRTDCMObjectId";
		/**
		 * Name of the Software resource template. Provided as input to Node Template.
		 */
		public static final String KEY_SOFTWARE_RESOURCE_TEMPLATE_NAME = "SoftwareResourceTemplateName";
		/**
		 * Name of the child Software resource template. Provided as input to Node
		 * Template.
		 */
		public static final String KEY_SOFTWARE_RESOURCE_TEMPLATE_CHILD_NAME = "SoftwareResourceTemplateChildName";
		/**
		 * Output ID of Workflow "Copy Software resource template of a Node". This is
		 * the source requiring update.
		 */
		public static final String KEY_SOFTWARE_RESOURCE_TEMPLATE_CHILD_ID = "SoftwareResourceTemplateChildId";

		/**
		 * Logical name of the TPM Host. Just think of an entry in the /etc
		 * file or in the TCP name servers
		 */
		public static final String KEY_HOSTNAME = "HostName";

		/**
		 * Logical name of the TPM Host. Just think of an entry in the /etc file
		 * or in the TCP name servers
		 */
		public static final String KEY_TARGET_HOSTNAME = "TargetHostName";

		/**
		 * is the target platform ID for the virtual Server of
		 * this Virtual Template
		 */
		public static final String KEY_HOSTPLATFORM_ID = "HostPlatformID";

		/**
		 * ID of the Virtual Server Template from which a copy is to be
		 * created
		 */
		public static final String KEY_VIRTUAL_SERVER_COPIED_TEMPLATE_ID = "ServerTemplateID";

		/**
		 * Input To Node Template.
		 */
		public static final String KEY_VIRTUAL_SERVER_NAME = "Name";
		/**
		 * This key has the same value as KEY_SERVER_ID and KEY_LWO_VIRTUAL_SERVER_ID, so in one
		 * map they address the same entry.
		 */
		public static final String KEY_VIRTUAL_SERVER_ID = "ServerID";
		/**
		 * Searched In Node Templates.
		 */
		public static final String KEY_VIRTUAL_SERVER_DEP_REQID = "SystemZCreateServerDeploymentReqID";

		/**
		 * To determine list of networks affected this network interface is
		 * modified
		 */
		public static final String KEY_VIRTUAL_SERVER_RESOURCE_ALLOCATION_ID = "ResourceAllocationID";

		/**
		 * components[1].memberships[0].reference_software_stacks[0].components[2].
		 * instances[0].resources[0].resource_requirements.HowMany ; The number of
		 * resources that are requested for this resource requirement
		 */
		public static final String KEY_VIRTUAL_SERVER_RESOURCE_HOW_MANY = "HowMany";

		/**
		 * components[1].memberships[0].reference_software_stacks[0].components[2].
		 * instances[0].resources[0].resource_requirements.Size ; The size in MB
		 * of each of the resources that are requested for this resource requirement
		 */
		public static final String KEY_VIRTUAL_SERVER_RESOURCE_SIZE = "Size";

		/**
		 * InstallSoftwareModule is the input software module identifier.
		 */
		public static final String KEY_SWINSTALL_SOFTWARE_MODULE_ID = "SoftwareModuleID";
		/**
		 * KEY_SWINSTALL_DEVICE_ID, KEY_ADD_NETWORK_DEVICE_ID, KEY_DEVICE_ID and
		 * KEY_POWER_ON_OFF_DEVICE_ID all equal "DeviceID", so in one parameter map they overwrite
		 * each other.
		 */
		public static final String KEY_SWINSTALL_INSTALLATION_MECHANISM_ID = "SoftwareInstallationMechanismID";

		/**
		 * DeviceID InstallSoftwareModule is the input Server ID.
		 */
		public static final String KEY_SWINSTALL_DEVICE_ID = "DeviceID";

		public static final String KEY_SWINSTALL_SOFTWARE_RESOURCE_TEMPLATE_ID = "SoftwareResourceTemplateID";

		public static final String KEY_SWINSTALL_IGNORE_FUNCTIONAL_VALIDATION = "IgnoreFunctionalValidation";

		/**
		 * Output Software Installation ID
		 */
		public static final String KEY_SWINSTALLATION_INSTALLATION_ID = "SoftwareInstallationID";

		/**
		 * Software Resource Template ID of a software installation
		 */
		public static final String KEY_SWINSTALLATION_SW_RESOURCE_TEMPLATE_ID = "SoftwareResourceTemplateID";

		/**
		 * Software Resource ID of a software installation
		 */
		public static final String KEY_SWINSTALLATION_SW_RESOURCE_ID = "SoftwareResourceID";

		/**
		 * Operating System ID that is assigned to the Virtual Server on which
		 * the network interface is added
		 */
		public static final String KEY_ADD_NETWORK_OPERATING_SYSTEM_ID = "OperatingSystemID";

		/**
		 * The Device ID of the virtual server on which the network interface is
		 * added
		 */
		public static final String KEY_ADD_NETWORK_DEVICE_ID = "DeviceID";

		/**
		 * The add and remove variants share the values "OperatingSystemID" and
		 * "NetworkInterfaceID", so a single map cannot hold both an add and a remove value.
		 */
		public static final String KEY_ADD_NETWORK_NIC_ID = "NICID";

		/**
		 * What is the ID of the destination network. That is to interface to
		 */
		public static final String KEY_ADD_NETWORK_DESTINATION_SUBNET_ID = "DestinationSubnetworkID";

		/**
		 * What is the address of the destination subnet.
		 */
		public static final String KEY_ADD_NETWORK_DESTINATION_SUBNET_ADDRESS = "DestinationSubnetworkAddress";

		/**
		 * When passed to the network configuration work flows: Interface name to be
		 * assigned OR When deleting a NIC
		 */
		public static final String KEY_ADD_NETWORK_NETWORK_INTERFACE_NAME = "NetworkInterfaceName";

		/**
		 * IP address of the virtual NIC for the network.
		 */
		public static final String KEY_ADD_NETWORK_IP_ADDRESS = "IPAddress";

		/**
		 * Default gateway of the network.
		 */
		public static final String KEY_ADD_NETWORK_DEFAULT_GATEWAY = "DefaultGateway";

		public static final String KEY_ADD_NETWORK_IS_MANAGED = "IsManaged";

		/**
		 * network interface ID to configure the network
		 */
		public static final String KEY_ADD_NETWORK_INTERFACE_ID = "NetworkInterfaceID";

		/**
		 * When deleting a NIC: The ID of the operating system on which we can
		 * search the NICs
		 */
		public static final String KEY_REMOVE_NETWORK_OPERATING_SYSTEM_ID = "OperatingSystemID";

		/**
		 * When deleting a NIC: The ID of the NIC that is to be deleted.
		 */
		public static final String KEY_REMOVE_NETWORK_INTERFACE_ID = "NetworkInterfaceID";

		/**
		 * Mgmt Network Configuration work flow dcmInputProperties.
		 */
		public static final String KEY_MGNT_IF_SERVER_DCM_ID = "serverId";
		/**
		 * These keys are lower camel case, unlike the other TPM keys, and lookups match them
		 * case-sensitively.
		 */
		public static final String KEY_MGNT_IF_NIC_DCM_ID = "nicId";
		public static final String KEY_MGNT_IF_INTERFACE_NAME = "interfaceName";
		public static final String KEY_MGNT_IF_IP_ADDRESS = "ipAddress";
		public static final String KEY_MGNT_IF_HOSTNAME = "hostname";
		public static final String KEY_MGNT_IF_DOMAIN_SUFFIX = "domainSuffix";
		public static final String KEY_MGNT_IF_ADMIN_VLAN_DCM_ID = "adminVlanId";
		public static final String KEY_MGNT_IF_SUBNET_DCM_ID = "subnetId";
		public static final String KEY_MGNT_IF_GATEWAY = "gateway";
		public static final String KEY_MGNT_IF_PRIMARY_DNS_ADDRESS = "primaryDNS";
		public static final String KEY_MGNT_IF_SECONDARY_DNS_ADDRESS = "secondaryDNS";

		/**
		 * LDO specifies the input Device ID
		 */
		public static final String KEY_DEVICE_ID = "DeviceID";

		/**
		 * LDO specifies the sofware Installation ID to search.
		 */
		public static final String KEY_SOFTWARE_INSTALLATION_ID = "SoftwareInstallationID";

		/**
		 * Constant helps to determine the status of the work flow.
		 */
		public static final String KEY_WKF_STATE = "WorkflowState";

		/** Name of the workflow that copies Virtual Server Template. */
		public static final String WKF_NAME_COPY_VIRTUAL_SERVER_TEMPLATE = "IBM_TSAM.copyVirtualServerTemplate";

		/** Name of the workflow that copies Software Resource Template. */
		public static final String WKF_NAME_COPY_SOFTWARE_RESOURCE_TEMPLATE = "IBM_TSAM.copySoftwareResourceTemplate";

		/**
		 * SoftwareModule.Install LDO MODULE name For Parent And Child Install Software
		 * Module in server.
		 */
		public static final String LDO_NAME_INSTALL_SOFTWARE_MODULE = "SoftwareModule.Install";

		/**
		 * The SW install LDO name for sw uninstall.
		 */
		public static final String LDO_NAME_UNINSTALL_SOFTWARE_INSTALLATION = "SoftwareInstallation.Uninstall";

		/**
		 * "UHub_AddMgmtInterface" Work flow specified for adding Mgmt
		 * Network
		 */
		public static final String WKF_NAME_ADD_MANAGEMENT_NETWORK_INTERFACE = "UHub_AddMgmtInterface";
		/**
		 * "UHub_ReplaceSAPs" Work Flow Name.
		 */
		public static final String WKF_NAME_REPLACE_SAPS = "UHub_ReplaceSAPs";

		/**
		 * This is a regular expression, not a literal: it matches a space, a literal plus sign and
		 * a space, so "a + b" splits into "a" and "b". Passing it where a plain string is expected
		 * would include the backslashes.
		 */
		public static final String MESSAGE_KEY_ARGUMENT_DELIMITER = " \\+ ";
	}

	public static class NI {
		/**
		 * Topology Node Identifier.
		 */
		public static final String TOPOLOGY_NODE_ID = "NI_Topology_Node_Id";
	}

	public static class MBO_ATTRIBUTE {
		public static final String OWNER_ID = "OWNER_ID";
		public static final String DESCRIPTION = "DESCRIPTION";
	}

	/**
	 * Attributes of the {@code Logical Work Orders} in {@code Maximo Base Services}
	 * and {@code IBM Service Management Hybrid Cloud for Mainframe}.
	 */
	public static class LWO {
		/**
		 * {@code TPM} work flow {@code WorkFlow}.
		 */
		public static final String LWO_TPM_REQUEST_SERVICE_TYPE = "TPM";
		public static final String KEY_NETWORK_INTERFACE_MANAGEMENT_TYPE = "Management";
		public static final String KEY_NETWORK_INTERFACE_MANAGED_TYPE = "Managed";
		public static final String KEY_LWO_VIRTUAL_SERVER_ID = "ServerID";
		public static final String KEY_VIRTUAL_SERVER_CINUM = "VirtualServerCINUM";
		public static final String COMPENSATION = "isCompensationSupported";
		public static final String KEY_ADD_TASK = "ADD_TASK";
		public static final String KEY_ADD_TASK_PARAMETER = "ADD_TASK_PARAMETER";
		public static final String KEY_REMOVE_TASK = "REMOVE_TASK";
		public static final String KEY_COMPENSATION_MODE = "compensationMode";

		/**
		 * This is a marker for a value that has not been supplied. It is a normal string, so it
		 * has to be compared with equals.
		 */
		public static final String PLACEHOLDER = "<NOT SET>";
	}

	public static class MBO {
		public static final String DISK_POOL = "PMZHBOZMHDP";
		public static final String HOST_PLATFORM = "PMZHBOZMHPL";
		public static final String NETWORK_CONFIG = "PMZHBOZMNWC";
		public static final String OS_IMAGE = "PMZHBOZMOSI";
		public static final String SERVER_TEMPLATE = "PMZHBOZMVST";
		/**
		 * These are Maximo object names. A lookup must match them exactly, including the trailing
		 * "0" in FREE_NIC.
		 */
		public static final String FREE_NIC = "PMZHBOZVNIC0";
	}
}
