/*
 * Names the classifications for DB2 subsystem, network interface, NIC, network interface sub,
 * operating system, provisioning and virtual server. Each is paired with an A_ enum of its
 * attribute ids.
 */
package com.ibm.ism.pmzhb.app.generated;

import com.ibm.ism.pmzhb.app.generated.interfaces.Classification;
import com.ibm.ism.pmzhb.app.generated.interfaces.ClassificationAttribute;

public interface OSZCLASSIFICATION
{
	public enum PMZHBCLOZDB2SS implements Classification
	{
		PMZHBCLOZDB2SS;
		public String toString()
		{
			return "PMZHBCLOZDB2SS";
		}
	}
	
	public enum A_PMZHBCLOZDB2SS implements ClassificationAttribute
	{
		PMZHB_DB2_SUBSYSTEM_NAME
	}
	public enum PMZHBCLOZNI implements Classification
	{
		PMZHBCLOZNI;
		/**
		 * Each toString returns a fixed literal equal to the constant name, so the string does not
		 * follow a rename.
		 */
		public String toString()
		{
			return "PMZHBCLOZNI";
		}
	}
	
	public enum A_PMZHBCLOZNI implements ClassificationAttribute
	{
		/**
		 * PMZHB_FINISHED_TASKS appears in four attribute enums here. Each occurrence is a separate
		 * constant of its own enum type.
		 */
		PMZHB_NETWORK_INTERFACE_TYPE,PMZHB_NETWORK_INTERFACE_HOSTNAME,PMZHB_NETWORK_INTERFACE_IP_ADDRESS,PMZHB_NETWORK_INTERFACE_NAME,PMZHB_NETWORK_INTERFACE_DCMID,PMZHB_FINISHED_TASKS
	}
	public enum PMZHBCLOZNIC implements Classification
	{
		PMZHBCLOZNIC;
		public String toString()
		{
			return "PMZHBCLOZNIC";
		}
	}
	
	public enum A_PMZHBCLOZNIC implements ClassificationAttribute
	{
		PMZHB_NIC_DCMID,PMZHB_NIC_DOMAIN_NAME,PMZHB_NIC_PORT_DEVICE_NUMBER,PMZHB_NIC_SUBNET_ADDRESS,PMZHB_NIC_SWITCH_PORT_GROUP_NAME,PMZHB_NIC_VLAN_NAME
	}
	public enum PMZHBCLOZNISUB implements Classification
	{
		PMZHBCLOZNISUB;
		public String toString()
		{
			return "PMZHBCLOZNISUB";
		}
	}
	
	public enum A_PMZHBCLOZNISUB implements ClassificationAttribute
	{
		/**
		 * Holds the same six names as A_PMZHBCLOZNI but in a different order. As a result,
		 * ordinal() values and values() order differ between the two enums, and reordering either
		 * one changes them.
		 */
		PMZHB_NETWORK_INTERFACE_HOSTNAME,PMZHB_NETWORK_INTERFACE_IP_ADDRESS,PMZHB_NETWORK_INTERFACE_NAME,PMZHB_NETWORK_INTERFACE_TYPE,PMZHB_NETWORK_INTERFACE_DCMID,PMZHB_FINISHED_TASKS
	}
	public enum PMZHBCLOZOS implements Classification
	{
		PMZHBCLOZOS;
		public String toString()
		{
			return "PMZHBCLOZOS";
		}
	}
	
	public enum A_PMZHBCLOZOS implements ClassificationAttribute
	{
		PMZHB_FINISHED_TASKS,PMZHB_OS_IMAGE,PMZHB_OS_IMAGE_DCMID,PMZHB_OS_NETWORK_CONFIGURATION,PMZHB_OS_NETWORK_CONFIGURATION_ID,PMZHB_OS_SECURITY_LEVEL,PMZHB_OS_SOFTWARE_INSTALLATION_DCMID,PMZHB_OS_FAMILY,PMZHB_OS_SMFID
	}
	public enum PMZHBCLOZPROV implements Classification
	{
		PMZHBCLOZPROV;
		public String toString()
		{
			return "PMZHBCLOZPROV";
		}
	}
	
	public enum A_PMZHBCLOZPROV implements ClassificationAttribute
	{
		/**
		 * Names a single attribute, PMZHB_PMZHBOZMPRVID. The same name also appears in
		 * A_PMZHBCLSWOCLASS among the common classifications.
		 */
		PMZHB_PMZHBOZMPRVID
	}
	public enum PMZHBCLOZVS implements Classification
	{
		PMZHBCLOZVS;
		public String toString()
		{
			return "PMZHBCLOZVS";
		}
	}
	
	public enum A_PMZHBCLOZVS implements ClassificationAttribute
	{
		PMZHB_FINISHED_TASKS,PMZHB_VIRTUAL_SERVER_CPU,PMZHB_VIRTUAL_SERVER_DCMID,PMZHB_VIRTUAL_SERVER_DISK_POOL,PMZHB_VIRTUAL_SERVER_HOSTPLATFORM,PMZHB_VIRTUAL_SERVER_HOSTPLATFORM_DCMID,PMZHB_VIRTUAL_SERVER_MEMORY,PMZHB_VIRTUAL_SERVER_NAME,PMZHB_VIRTUAL_SERVER_TEMPLATE,PMZHB_VIRTUAL_SERVER_TEMPLATE_DCMID,PMZHB_VIRTUAL_SERVER_COPIED_TEMPLATE_DCMID
	}
}
