package com.ibm.ism.pmrdp.common;

/**
 * Common place for application specific constants
 */
public class RDPConstants {
	
	/**
	 * Public here, while the other classes in this package declare the same notice with package
	 * access.
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Hypervisor type names; they are compared as exact strings, so the case must stay as written,
	 * for example "zVM" rather than "ZVM".
	 */
	public static final String TYPE_VMWARE = "VMware";
	public static final String TYPE_LPAR = "LPAR";
	public static final String TYPE_zVM = "zVM";
	public static final String TYPE_XEN = "Xen";
	
	/**
	 * Attribute name for a host name, kept as one shared constant so callers do not spell it
	 * differently.
	 */
	public static final String ATTRBTE_HOSTNAME = "HOSTNAME";
	
	/**
	 * A dotted property key rather than a time value; the buffer length itself is read from
	 * configuration under this name.
	 */
	public static final String RESERVATION_START_BUFFER = "pmrdp.reservation.startbuffer.time";		
	
	/**
	 * Keys that tell a workflow context apart from a management plan context; they must stay
	 * distinct.
	 */
	public static final String CONTEXT_WORKFLOW = "WORKFLOW_CONTEXT";
	public static final String CONTEXT_MANAGEMENTPLAN = "MANAGEMENTPLAN_CONTEXT";	
	
	/** Service Request Notification Template identifiers */
	public static class NOT { 
		/** Database field name for identifying a communication template */
		public static final String KEY_COMMUNICATION_TEMPLATE_ID = "CommunicationTemplateId";	
		/** Service Request Notification Template ID = 'PMRDPNOTCP' */
		public static final String CONST_PMRDPNOTCP = "PMRDPNOTCP";
		/** Service Request Notification Template ID = 'PMRDPNOTAS' */
		public static final String CONST_PMRDPNOTAS = "PMRDPNOTAS";
		/** Service Request Notification Template ID = 'PMRDPNOTMS' */
		public static final String CONST_PMRDPNOTMS = "PMRDPNOTMS";
		/** Service Request Notification Template ID = 'PMRDPNOTRS' */
		public static final String CONST_PMRDPNOTRS = "PMRDPNOTRS";
		/** Service Request Notification Template ID = 'PMRDPNOTRP' */
		public static final String CONST_PMRDPNOTRP = "PMRDPNOTRP";
		/** Service Request Notification Template ID = 'PMRDPNOTSTARTS' */
		public static final String CONST_PMRDPNOTSTARTS = "PMRDPNOTSTARTS";
		/** Service Request Notification Template ID = 'PMRDPNOTSTOPS' */
		public static final String CONST_PMRDPNOTSTOPS = "PMRDPNOTSTOPS";
		/** Service Request Notification Template ID = 'PMRDPNOTRES' */
		public static final String CONST_PMRDPNOTRES = "PMRDPNOTRES";
		/** Service Request Notification Template ID = 'PMRDPNOTSWI' */
		public static final String CONST_PMRDPNOTINSTALLSW = "PMRDPNOTSWI"; // Install software
		/** Service Request Notification Template ID = 'PMRDPNOTPEND' */
		public static final String CONST_PMRDPNOTPEND = "PMRDPNOTPEND"; // Pending PMRDP workflow
		/** Service Request Notification Template ID = 'PMRDPNOTPENDPR' */
		public static final String CONST_PMRDPNOTPENDPR = "PMRDPNOTPENDPR"; // Pending reservation
		/** Service Request Notification Template ID = 'PMRDPNOTSERVEROP' */
		public static final String CONST_PMRDPNOTSERVEROP = "PMRDPNOTSERVEROP"; // Server Operations
		/** Service Request Notification Template ID = 'PMRDPNOTCHPW' */
		public static final String CONST_PMRDPNOTCHPW = "PMRDPNOTCHPW";
	}

	/** Variable parameters MBO Names */
	public static class VARPARAM {
		/**
		 * Name of the business object that stores variable parameters; the attribute names below
		 * belong to it.
		 */
		public static final String MBO = "PMRDPVSRPARM";
		
		/** Attribute name for identifying the source for a Variable Parameter */
		public static final String SRCNAME = "SRCNAME";
		/** Attribute name for identifying a parameter */
		public static final String SRCTOKEN = "SRCTOKEN";	
		/** Attribute name for identifying a type of a parameter */
		public static final String SRCTYPE="SRCTYPE";		
		/** Attribute name for a parameters name value */
		public static final String PARAMNAME="SRCATTRNAME";
		/** Attribute name for a parameters value value */
		public static final String PARAMVAL="SRCATTRVAL";				
		/** Attribute name for Service Request Id */
		public static final String SRID="SRID";	
		/** Attribute name for a parameters encrypted value value */
		public static final String ENCRYPTED_PARAMVALUE_OLD = "SRCATTRENCRYPTEDVAL";
		/** Attribute name for a parameters encrypted value value */
		public static final String ENCRYPTED_PARAMVALUE = "SRCATTRENCRYPTEDVAL2";		
		/** Attribute name HOSTPLATFORM */
		public static final String HOSTPLATFORM = "PMRDPCLCVS_HOSTPLATFORM";	
		/**
		 * These names carry table prefixes such as PMRDPCLCPR_ and PMRDPCLCVS_, so they must match
		 * the exact names the data source uses.
		 */
		public static final String VPARMREFID = "PMRDPCLCPR_VPARMREFID";	
		public static final String NAME = "PMRDPCLCVS_NAME";
		public static final String SOURCE_TOKEN = "PMZHB_SOURCE_TOKEN";
		/**
		 * Same value as TPM.KEY_VIRTUAL_SERVER_ID; the two are defined separately, so changing one
		 * does not change the other.
		 */
		public static final String SERVERID = "ServerID";		
		public static final String COMPOSITEIMAGESTACKID = "PMRDPCLCPR_COMPOSITEIMAGESTACKID";
		
	}
		
	/**
	 * Parameter keys and workflow names used on the TPM side; the keys are case-sensitive and must
	 * match what the workflows expect.
	 */
	public static class TPM {
		
		/**
		 * The key text differs from the constant name: memory goes under "newMemValue" and CPU
		 * count under "newCPUValue".
		 */
		public static final String KEY_AMOUNT_OF_MEMORY = "newMemValue";			
		public static final String KEY_HOW_MANY = "HowMany";
		public static final String KEY_NUMBER_OF_CPUS = "newCPUValue";
		public static final String KEY_SIZE = "Size";
		public static final String KEY_VIRTUAL_SERVER_TEMPLATE_NAME = "VirtualServerTemplateName";
		public static final String KEY_VIRTUAL_SERVER_TEMPLATE_ID = "ServerTemplateID";
		public static final String KEY_HOSTPLATFORM_ID = "HostPlatformID";
		public static final String KEY_VM_TYPE = "VMType";
		public static final String KEY_BOOTSERVER_ID = "BootServerId"; 		 
		public static final String KEY_RESOURCE_ALLOCATION_ID = "ResourceAllocationID";
		public static final String KEY_SOFTWARE_STACK_ID = "SoftwareModuleID";
		public static final String KEY_SOFTWARE_STACK_NAME = "SWStackName";
		/**
		 * The guest name is passed under the plain key "Name", which is easy to mix up with other
		 * name keys.
		 */
		public static final String KEY_VIRTUAL_GUEST_NAME = "Name";
		public static final String KEY_VIRTUAL_SERVER_ID = "ServerID";
		public static final String KEY_DEVICE_ID = "DeviceID";
		/**
		 * Credential keys in dotted form, unlike the CamelCase keys above.
		 */
		public static final String KEY_USERNAME = "admin.username";
		public static final String KEY_PASSWORD = "admin.password";
		
		/** TPM */
		public static final String WKF_NAME_CREATE_VIRTUAL_SERVER = "RDP_Provision_Virtual_Server";

		/** TPM */
		public static final String WKF_NAME_MODIFY_VIRTUAL_SERVER = "RDP_Modify_Resource_Allocation";

		/** TPM */
		public static final String LDO_NAME_DEVICE_POWER_OFF = "Device.PowerOff";

		/** TPM  */
		public static final String LDO_NAME_DEVICE_POWER_ON = "Device.PowerOn";
		
		/** TPM */
		public static final String LDO_NAME_HOSTPLATFORM_DESTROY_VIRTUAL_SERVER = "RDP_Remove_Virtual_Server";
			
	}
	
	/**
	 * Parameter keys for the IL group, written in lower camel case; they are compared exactly, so
	 * the case must stay as written.
	 */
	public static class IL {
		public static final String KEY_DEVICE_ID = "deviceID";
		public static final String KEY_DEVICE_NAME = "deviceName";
		public static final String KEY_IMAGE_NAME = "imageName";
		/**
		 * KEY_PROJECT_NAME maps to "projectID" and the readable name is stored under
		 * "projectName", so the constant name does not match its key.
		 */
		public static final String KEY_PROJECT_NAME = "projectID";
		public static final String KEY_PROJECT_READABLE_NAME = "projectName";
		public static final String KEY_USER_NAME = "userName";
		public static final String KEY_IMAGE_ID = "imageID";
		public static final String KEY_DESCRIPTION = "description";
		public static final String KEY_IMAGE_COLLECTION_ID = "imageCollectionID";
		public static final String KEY_BC_SERVER_ID = "bcServerID";
		/**
		 * Note the spelling "poolId", with lower-case "d", unlike the "ID" ending of the other
		 * keys here.
		 */
		public static final String KEY_POOLID = "poolId";
		public static final String KEY_HYPERVISOR_TYPE = "hvType";
		/**
		 * Three flags that decide what happens on exit: keep, save or block.
		 */
		public static final String KEY_KEEP_ON_EXIT= "keepOnExit";
		public static final String KEY_SAVE_ON_EXIT= "saveOnExit";
		public static final String KEY_BLOCK_ON_EXIT = "blockOnExit";
	}
	
	/** Service Offering Ids */
	public static class OFFERING {

		/** "PMRDP_0201A_72" */
		public static final String CREATE_PROJECT_WITH_VMWARE_SERVERS = 
			"PMRDP_0201A_72";
		/** "PMRDP_0202A_72" */
		public static final String CREATE_PROJECT_WITH_SYSTEM_P_LPAR_SERVERS =
			"PMRDP_0202A_72";
		/** "PMRDP_0203A_72" */
		public static final String CREATE_PROJECT_WITH_XEN_SERVERS = 
			"PMRDP_0203A_72";
		/** "PMRDP_0204A_72" */
		public static final String CREATE_PROJECT_WITH_ZVM_LINUX_SERVERS =
			"PMRDP_0204A_72";
		/** "PMRDP_0205A_72" */
		public static final String CREATE_PROJECT_WITH_KVM_SERVERS =
			"PMRDP_0205A_72";
		/** "PMRDP_0206A_72" */
		public static final String CREATE_PROJECT_WITH_SYSTEM_P_LPAR_SERVERS_VIA_VMC =
			"PMRDP_0206A_72";
		
		/** "PMRDP_0211A_72" */
		public static final String ADD_VMWARE_SERVERS = 
			"PMRDP_0211A_72";
		/** "PMRDP_0212A_72" */
		public static final String ADD_SYSTEM_P_LPAR_SERVERS = 
			"PMRDP_0212A_72";
		/** "PMRDP_0213A_72" */
		public static final String ADD_XEN_SERVERS = 
			"PMRDP_0213A_72";
		/** "PMRDP_0214A_72" */
		public static final String ADD_ZVM_LINUX_SERVERS = 
			"PMRDP_0214A_72";
		/** "PMRDP_0215A_72" */
		public static final String ADD_KVM_SERVERS = 
			"PMRDP_0215A_72";
		/** "PMRDP_0216A_72" */
		public static final String ADD_SYSTEM_P_LPAR_SERVERS_VIA_VMC = 
			"PMRDP_0216A_72";
				
		/** "PMRDP_0218A_72" */
		public static final String CANCEL_PROJECT = 
			"PMRDP_0218A_72";
		
		/** "PMRDP_0219A_72" */
		public static final String MODIFY_RESERVATION = 
			"PMRDP_0219A_72";
		
		/** "PMRDP_0220A_72" */
		public static final String REGISTER_IMAGE =
			"PMRDP_0220A_72";
		
		/** "PMRDP_0222A_72" */
		public static final String REGISTER_VMWARE_IMAGE =
			"PMRDP_0222A_72";
		
		/** "PMRDP_0223A_72" */
		public static final String REGISTER_POWER_IMAGE =
			"PMRDP_0223A_72";
		
		/** "PMRDP_0224A_72" */
		public static final String REGISTER_KVM_IMAGE =
			"PMRDP_0224A_72";
		
		/** "PMRDP_0225A_72" */
		public static final String REGISTER_XEN_IMAGE =
			"PMRDP_0225A_72";
		
		/** "PMRDP_0226A_72" */
		public static final String REGISTER_VMIMAGE_VIA_VMC =
			"PMRDP_0226A_72";
		
		/** "PMRDP_0221A_72" */
		public static final String UNREGISTER_IMAGE =
			"PMRDP_0221A_72";
		
		/** "PMRDP_0231A_72" */
		public static final String CREATE_USER = 
			"PMRDP_0231A_72";
		/** "PMRDP_0232A_72" */
		public static final String MODIFY_USER = 
			"PMRDP_0232A_72";
		/** "PMRDP_0233A_72" */
		public static final String REMOVE_USER = 
			"PMRDP_0233A_72";
		
		/** "PMRDP_0235A_72" */
		public static final String CREATE_TEAM = 
			"PMRDP_0235A_72";
		/** "PMRDP_0236A_72" */
		public static final String MODIFY_TEAM = 
			"PMRDP_0236A_72";
		/** "PMRDP_0237A_72" */
		public static final String REMOVE_TEAM = 
			"PMRDP_0237A_72";
		
		/** "PMRDP_0241A_72" */
		public static final String CREATE_SERVER_IMAGE = 
			"PMRDP_0241A_72";
		/** "PMRDP_0243A_72" */
		public static final String RESTORE_SERVER_FROM_IMAGE = 
			"PMRDP_0243A_72";
		/** "PMRDP_0244A_72" */
		public static final String REMOVE_SAVED_IMAGE = 
			"PMRDP_0244A_72";
		
		/** "PMRDP_0245A_72" */
		public static final String CREATE_SERVER_IMAGE_SMI = 
			"PMRDP_0245A_72";
		/** "PMRDP_0246A_72" */
		public static final String RESTORE_SERVER_FROM_IMAGE_SMI = 
			"PMRDP_0246A_72";
		/** "PMRDP_0247A_72" */
		public static final String REMOVE_SAVED_IMAGE_SMI = 
			"PMRDP_0247A_72";
		
		/** "PMRDP_0251A_72" */
		public static final String MODIFY_SERVER_RESOURCES = 
			"PMRDP_0251A_72";
		/** "PMRDP_0253A_72" */
		public static final String REMOVE_SERVER = 
			"PMRDP_0253A_72";
		/** "PMRDP_0255A_72" */
		public static final String START_SERVER = 
			"PMRDP_0255A_72";
		/** "PMRDP_0256A_72" */
		public static final String STOP_SERVER = 
			"PMRDP_0256A_72";
		/** "PMRDP_0257A_72" */
		public static final String RESTART_SERVER = 
			"PMRDP_0257A_72";
		/** "PMRDP_0258A_72" */
		public static final String RESET_SERVER_PASSWORD = 
			"PMRDP_0258A_72";
		
		/** "PMRDP_0300A_72" */
		public static final String CREATE_PROJECT_WITH_A_WEBSPHERE_CLOUDBURST_PATTERN = 
			"PMRDP_0300A_72";
		
		/** "PMRDP_0301A_72" */
		public static final String CANCEL_WEBSPHERE_CLOUDBURST_PROJECT = 
			"PMRDP_0301A_72";
		
		/** "PMRDP_0400A_72" */
		public static final String INSTALL_SOFTWARE = 
			"PMRDP_0400A_72";
	}
	
	/**
	 * Add some code here to be able to compile for RSA
	 * @param args
	 */
	public static void main(String[] args) {
		// Gives the class an entry point only; it takes no part in how the constants are used.
		System.out.println("For Compilation via RSA");
	}

}
