/*
 * Holds shared constants only, with no behavior or state: a notice string, two enums of key names
 * and a string prefix.
 */
package com.ibm.hipods.cloud.common.logging;

public class CloudConstants
{
	/**
	 * Compile-time constant joined from literals with embedded newlines; Java inlines such
	 * constants into classes that use them, so a change needs those classes recompiled.
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n"
        + "5724-W78\n"
        + "(C) Copyright Acme Systems 2010\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + " disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";

	/**
	 * Ordinals follow declaration order, so inserting or reordering constants changes ordinal()
	 * and compareTo results.
	 */
	public enum StackProperties
	{
		PMRDPREGIMG_ADMINPWD,
		PMRDPREGIMG_ROOTPWD,
		PMRDPREGIMG_SEARCHKEY,
		PMRDPREGIMG_USERNAME, 
		PMRDPREGIMG_PRODUCT_KEY,
		PMRDPREGIMG_DEFAULT_CHECKBOX,
		PMRDPREGIMG_SW_RESOURCE_TYPE,
		PMRDPREGIMG_HV,		
		PMRDPREGIMG_DEL_TARGET_FOLDPATH
	}
	
	/**
	 * A separate enum type, so its constants never equal like-named ones above; the same ordering
	 * rule applies.
	 */
	public enum WellKnownStackProperties
	{		
		PMRDPREGIMG_PACKAGE_PATH,
		PMRDPREGIMG_FILE,
		PMRDPREGIMG_FILE_REPOSITORY,
		PMRDPREGIMG_SW_MODULE_DEV_MOD,
		PMRDPREGIMG_SW_INSTALL_DEV_MOD,
		PMRDPREGIMG_OS_FAMILY,
		PMRDPREGIMG_OS_VERSION,
		PMRDPCLCPR_PROJECTID, 
		PMRDPCLCPR_PROJECTNAME, 
		PMRDPCLCPR_SERVICEINSTANCEID, 
		PMRDPCLCVSIMG_DESCRIPTION, 
		PMRDPCLCVSIMG_IMG_TPMDCMID, 
		PMRDPCLCVSIMG_MEMORY, 
		PMRDPCLCVSIMG_NAME, 
		PMRDPCLCVSIMG_NUMBER_CPUS, 
		PMRDPCLCVSIMG_NUMBER_PCPUS,
		PMRDPCLCVSIMG_STORAGE_SIZE, 
		PMRDPCLCVS_MEMORY, 
		PMRDPCLCVS_NUMBER_CPUS, 
		PMRDPCLCVS_NUMBER_PCPUS, 
		PMRDPCLCVS_RESGRPNAME, 
		PMRDPCLCVS_RESGRPNUM,
		PMRDPCLCVS_STORAGE_SIZE, 
		PMRDPCLVSRV_MPNUM, 
		PMRDP_SR_APPR_ACCEPT,
		PMRDP_SR_APPR_DECLINE,
		PMRDP_SR_PRE_APPR, 
		PMRDP_SR_WF
	}
	
	/**
	 * Also inlined at compile time, so callers keep the old value until recompiled.
	 */
	public static final String PROP_PREFIX = "template_";
}
