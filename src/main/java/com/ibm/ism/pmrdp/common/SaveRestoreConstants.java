/*
 * Holds names and parameter keys for TPM workflows that save, restore and delete VMware virtual
 * machine images, plus one descriptor per workflow. Each TPMWorkflow pairs a workflow name with
 * input and output maps from parameter key to a readable description. The static initializer fills
 * all five public static descriptors when the class loads. Fields and maps are public and mutable,
 * so every user shares the same instances.
 */
package com.ibm.ism.pmrdp.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants related to Save and restore of images  
 *
 */

public class SaveRestoreConstants 
                               
{
	public static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" + "5724-W78\n" + 
		"(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n" + 
		"US Government Users Restricted Rights - Use, duplication or\n " + 
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 
	
	/**
	 * String constants grouping workflow names, parameter map keys, key prefixes and keys kept
	 * internal.
	 */
	public static class TPM   
	{ 	// Dummy Workflow name to import 
		public static final String WKF_NO_OPERATION = "No_operation";	
		// TPM Workflow names
		public static final String WKF_CLONE_VIRTUAL_SERVER = 
									"VMware_VI3_VirtualMachine_Clone"; 
		
		//Keys to Parameter Map (to and from TPM, replacing TPM API parameter names) 
		public static final String KEY_DEVICEID =           "DeviceID";	
		public static final String KEY_NEWVMNAME =          "newVMName";
		public static final String KEY_HOSTPLATFORMNAME =   "targetHostPlatformName";
		public static final String KEY_FOLDERPATH =         "targetFolderPath";
		public static final String KEY_DATASTORENAME =      "targetDatastoreName";
		public static final String KEY_RESOURCEPOOL =       "targetResourcePoolName";
		public static final String KEY_NEWVMID =            "newVMID";
		public static final String KEY_NEWCPUVALUE =        "newCPUValue";
		public static final String KEY_NEWMEMORYVALUE =     "newMemoryValue";
		public static final String KEY_REPLACEMENTVMDEVICEID =     "replacementVMDeviceID";
		// Prefixes for the Key names 
		public static final String PREFIX_TPMMAP = "TPMMAP";
		public static final String PREFIX_TPMWFIN = "TPMWFIN";
		public static final String PREFIX_TPMWFOUT = "TPMWFOUT";		
		//Keys used only internal (not sent to the TPM)  
		public static final String TEMPLATEID = "templateId";
		public static final String TEMPLATEWF = "templateWorkflow";
		public static final String APIWF = "apiWorkflow";
		public static final String KEY_COPIEDTEMPLATEID = "copiedTemplateID";  		
	}
	
	/**
	 * One workflow's descriptor: NAME is the TPM workflow name, and in both maps the keys identify
	 * parameters while the values are only descriptions.
	 */
	public static class TPMWorkflow { 
		public String NAME;		
		public Map<String, String> inParaMap = new HashMap<String, String>(); 
		public Map<String, String> outParaMap = new HashMap<String, String>();
	}
	
	public static TPMWorkflow save = new TPMWorkflow(); 
	/**
	 * saveGen shares its workflow name with save but uses TPMAPI-prefixed keys instead of the TPM
	 * constants.
	 */
	public static TPMWorkflow saveGen = new TPMWorkflow();
	public static TPMWorkflow restoreReplace = new TPMWorkflow();
	public static TPMWorkflow restoreCreate = new TPMWorkflow();
	public static TPMWorkflow delete = new TPMWorkflow();

	static {
		save.NAME = "VMware_VI3_VirtualMachine_Save";			
		// Keys are the TPM constants, so a caller can look up a description with the same key it
		// uses in its parameter map.
		save.inParaMap.put(TPM.KEY_DEVICEID,        "Virtual Machine to save");	
		save.inParaMap.put(TPM.KEY_NEWVMNAME,       "Virtual Machine name for the target of the saved host");
		save.inParaMap.put(TPM.KEY_HOSTPLATFORMNAME,"Name of the VMWARE host (optional)");
		save.inParaMap.put(TPM.KEY_FOLDERPATH,      "Name of a VMWARE folder");
		// The datastore and resource pool descriptions state that they depend on the host platform
		// name.
		save.inParaMap.put(TPM.KEY_DATASTORENAME,   "Name of a host datastore (requires " + 
													TPM.KEY_HOSTPLATFORMNAME + ")");
		save.inParaMap.put(TPM.KEY_RESOURCEPOOL,    "Name of a resource pool (requires " + 
													TPM.KEY_HOSTPLATFORMNAME + ")");		
		// outputs
		save.outParaMap.put(TPM.KEY_NEWVMID, "DCMId of created VMM, is null in case of failure");
		
		saveGen.NAME = "VMware_VI3_VirtualMachine_Save";
		saveGen.inParaMap.put("TPMAPIsourceDeviceID", "no comment");
		saveGen.inParaMap.put("TPMAPIimageName", "no comment");
		saveGen.inParaMap.put("TPMAPIsoftwareResourceTemplateID", "no comment");
		saveGen.inParaMap.put("TPMAPIvirtualServerType", "no comment");
		saveGen.outParaMap.put("TPMAPIimageID", "no comment");


		// restoreReplace takes save's inputs plus the replacement device id and the CPU and memory
		// values.
		restoreReplace.NAME = "VMware_VI3_VirtualMachine_RestoreReplace";
		restoreReplace.inParaMap.put(TPM.KEY_DEVICEID,           "Virtual Machine to restore" +
				"key, value");
		restoreReplace.inParaMap.put(TPM.KEY_REPLACEMENTVMDEVICEID, "Deviceid of VMM to be replaced");
		restoreReplace.inParaMap.put(TPM.KEY_NEWVMNAME,          "irtual Machine name for the target of the restored host");	
		restoreReplace.inParaMap.put(TPM.KEY_HOSTPLATFORMNAME,   "Name of the VMWARE host (optional)");
		restoreReplace.inParaMap.put(TPM.KEY_FOLDERPATH,         "Name of a VMWARE folder ");
		restoreReplace.inParaMap.put(TPM.KEY_DATASTORENAME,      "Name of a host datastore (requires " + 
																 TPM.KEY_HOSTPLATFORMNAME + ")");
		restoreReplace.inParaMap.put(TPM.KEY_RESOURCEPOOL,       "Name of a resource pool (requires " + 
																 TPM.KEY_HOSTPLATFORMNAME + ")");
		restoreReplace.inParaMap.put(TPM.KEY_NEWCPUVALUE,        "New number of CPUs requested by the user");
		restoreReplace.inParaMap.put(TPM.KEY_NEWMEMORYVALUE,     "New amount of memory requested by the user");
		//outputs
		restoreReplace.outParaMap.put(TPM.KEY_NEWVMID, "DCMId of created VMM, is empty string in case of failure");

		// restoreCreate takes the same inputs as restoreReplace, minus the replacement device id.
		restoreCreate.NAME = "VMware_VI3_VirtualMachine_RestoreCreate";
		restoreCreate.inParaMap.put(TPM.KEY_DEVICEID,           "Virtual Machine to restore");
		restoreCreate.inParaMap.put(TPM.KEY_NEWVMNAME,          "Virtual Machine name for the target of the restored host");
		restoreCreate.inParaMap.put(TPM.KEY_HOSTPLATFORMNAME,   "Name of the VMWARE host (optional)");
		restoreCreate.inParaMap.put(TPM.KEY_FOLDERPATH,         "Name of a VMWARE folder");
		restoreCreate.inParaMap.put(TPM.KEY_DATASTORENAME,      "Name of a host datastore (requires " + 
																TPM.KEY_HOSTPLATFORMNAME + ")");
		restoreCreate.inParaMap.put(TPM.KEY_RESOURCEPOOL,       "Name of a resource pool (requires " + 
																TPM.KEY_HOSTPLATFORMNAME + ")");
		restoreCreate.inParaMap.put(TPM.KEY_NEWCPUVALUE,        "New number of CPUs requested by the user");
		restoreCreate.inParaMap.put(TPM.KEY_NEWMEMORYVALUE,     "New amount of memory requested by the user");	
		//outputs
		restoreCreate.outParaMap.put(TPM.KEY_NEWVMID, "DCMId of created VMM, is empty string in case of failure");

		// delete takes only the device id; its outParaMap stays empty.
		delete.NAME = "VMware_VI3_VirtualMachine_ImageDelete";
		delete.inParaMap.put(TPM.KEY_DEVICEID, "Virtual MachineImage to delete");
	}
}
