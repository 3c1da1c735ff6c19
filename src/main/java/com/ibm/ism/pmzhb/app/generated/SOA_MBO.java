/*
 * Describes nine types, each with three nested enums: a one-constant MboId enum naming the type,
 * an A_ enum implementing Attribute that lists its field names, and an R_ enum implementing
 * Relationship that lists its relationship names. The constants carry no values or methods, so
 * name() returns the exact identifier text and ordinal() follows declaration order. Renaming,
 * removing or reordering a constant changes both results for every caller. Types without
 * relationships still declare an R_ enum, left empty by a lone semicolon.
 */
package com.ibm.ism.pmzhb.app.generated;

/**
 * 
 * 
 * GENERATED - DO NOT MODIFY
 */
public interface SOA_MBO {

	/**
	 * The enum and its one constant share a name, so the constant's name() equals the enum's
	 * simple name.
	 */
	public enum PMZHBOZVNIC0 implements com.ibm.ism.pmzhb.app.generated.interfaces.MboId {
		PMZHBOZVNIC0;
	}

    /**
     * Lists the same eleven names in the same order as A_PMZHBOZMNIC below, starting with
     * PMZHBOZMNICID in both. Constants from the two enums therefore have equal name() and
     * ordinal() values, but they are distinct types and never compare equal.
     */
    public enum A_PMZHBOZVNIC0 implements com.ibm.ism.pmzhb.app.generated.interfaces.Attribute {
    	PMZHBOZMNICID,
    	DESCRIPTION,
    	VLAN_NAME,
    	SWITCHPORT_GROUP_NAME,
    	SUBNET_ADDRESS,
    	PORT_DEVICE_NUMBER,
    	DOMAIN_NAME,
    	DCMID,
    	DESCRIPTION_LONGDESCRIPTION,
    	HASLD,
    	/**
    	 * The comma after the last constant is legal Java and declares no extra constant.
    	 */
    	SERVER_NODE_ID,
    }

    public enum R_PMZHBOZVNIC0 implements com.ibm.ism.pmzhb.app.generated.interfaces.Relationship {
    	/**
    	 * A bare semicolon gives an enum with zero constants, so values() returns an empty array.
    	 */
    	;
    }

	public enum PMZHBOZMANI implements com.ibm.ism.pmzhb.app.generated.interfaces.MboId {
		PMZHBOZMANI;
	}

    public enum A_PMZHBOZMANI implements com.ibm.ism.pmzhb.app.generated.interfaces.Attribute {
    	PMZHBOZMANIID,
    	DESCRIPTION,
    	DESCRIPTION_LONGDESCRIPTION,
    	HASLD,
    	HOSTNAME,
    	NIC_TOPOLOGY_NODE_ID,
    	IP_ADDRESS,
    	WONUM,
    	SITEID,
    	APPLICATION_STATE,
    	CONTENTUID,
    }

    public enum R_PMZHBOZMANI implements com.ibm.ism.pmzhb.app.generated.interfaces.Relationship {
    	LANDSCAPE_WORKORDER,
    	NIC,
    }

	public enum PMZHBOZMHDP implements com.ibm.ism.pmzhb.app.generated.interfaces.MboId {
		PMZHBOZMHDP;
	}

    public enum A_PMZHBOZMHDP implements com.ibm.ism.pmzhb.app.generated.interfaces.Attribute {
    	PMZHBOZMHDPID,
    	DESCRIPTION,
    	DESCRIPTION_LONGDESCRIPTION,
    	HASLD,
    	DCMID_HOST_PLATFORM,
    	DISK_TYPE,
    	OWNER_ID,
    	CONTENTUID,
    }

    public enum R_PMZHBOZMHDP implements com.ibm.ism.pmzhb.app.generated.interfaces.Relationship {
    	HOST_PLATFORM,
    }

	public enum PMZHBOZMHPL implements com.ibm.ism.pmzhb.app.generated.interfaces.MboId {
		PMZHBOZMHPL;
	}

    public enum A_PMZHBOZMHPL implements com.ibm.ism.pmzhb.app.generated.interfaces.Attribute {
    	PMZHBOZMHPLID,
    	DESCRIPTION,
    	DESCRIPTION_LONGDESCRIPTION,
    	HASLD,
    	NUM_LPARS,
    	MEMORY,
    	CPU,
    	MEMORY_ALN,
    	CPU_ALN,
    	OWNER_ID,
    	DCMID,
    	DCMID_ALN,
    	CONTENTUID,
    }

    public enum R_PMZHBOZMHPL implements com.ibm.ism.pmzhb.app.generated.interfaces.Relationship {
    	;
    }

	public enum PMZHBOZMNIC implements com.ibm.ism.pmzhb.app.generated.interfaces.MboId {
		PMZHBOZMNIC;
	}

    public enum A_PMZHBOZMNIC implements com.ibm.ism.pmzhb.app.generated.interfaces.Attribute {
    	PMZHBOZMNICID,
    	DESCRIPTION,
    	VLAN_NAME,
    	SWITCHPORT_GROUP_NAME,
    	SUBNET_ADDRESS,
    	PORT_DEVICE_NUMBER,
    	DOMAIN_NAME,
    	DCMID,
    	DESCRIPTION_LONGDESCRIPTION,
    	HASLD,
    	SERVER_NODE_ID,
    }

    public enum R_PMZHBOZMNIC implements com.ibm.ism.pmzhb.app.generated.interfaces.Relationship {
    	;
    }

	public enum PMZHBOZMNWC implements com.ibm.ism.pmzhb.app.generated.interfaces.MboId {
		PMZHBOZMNWC;
	}

    public enum A_PMZHBOZMNWC implements com.ibm.ism.pmzhb.app.generated.interfaces.Attribute {
    	PMZHBOZMNWCID,
    	DESCRIPTION,
    	DESCRIPTION_LONGDESCRIPTION,
    	HASLD,
    	/**
    	 * Each of LAN0, LAN1 and LAN2 has four fields, but the order differs: LAN0 puts
    	 * SUBNET_ADDRESS before PORT_DEVICE_NUMBER, while LAN1 and LAN2 reverse them. The three
    	 * VLAN_DCM_NAME fields sit together near the end, so ordinals do not step by a fixed
    	 * stride from one LAN to the next.
    	 */
    	LAN0_DOMAIN_NAME,
    	LAN0_SUBNET_ADDRESS,
    	LAN0_PORT_DEVICE_NUMBER,
    	LAN0_SWITCHPORT_GROUP_NAME,
    	PRIMARY_DNS,
    	SECONDARY_DNS,
    	LAN1_DOMAIN_NAME,
    	LAN1_PORT_DEVICE_NUMBER,
    	LAN1_SUBNET_ADDRESS,
    	LAN1_SWITCHPORT_GROUP_NAME,
    	LAN2_DOMAIN_NAME,
    	LAN2_PORT_DEVICE_NUMBER,
    	LAN2_SUBNET_ADDRESS,
    	LAN2_SWITCHPORT_GROUP_NAME,
    	LAN0_VLAN_DCM_NAME,
    	LAN1_VLAN_DCM_NAME,
    	LAN2_VLAN_DCM_NAME,
    	CONTENTUID,
    }

    public enum R_PMZHBOZMNWC implements com.ibm.ism.pmzhb.app.generated.interfaces.Relationship {
    	;
    }

	public enum PMZHBOZMOSI implements com.ibm.ism.pmzhb.app.generated.interfaces.MboId {
		PMZHBOZMOSI;
	}

    public enum A_PMZHBOZMOSI implements com.ibm.ism.pmzhb.app.generated.interfaces.Attribute {
    	PMZHBOZMOSIID,
    	DESCRIPTION,
    	DESCRIPTION_LONGDESCRIPTION,
    	HASLD,
    	OS_FAMILY,
    	OS_VERSION,
    	ZVM_GUEST_PROTOTYPE,
    	OWNER_ID,
    	DCMID,
    	DCMID_ALN,
    	CONTENTUID,
    }

    public enum R_PMZHBOZMOSI implements com.ibm.ism.pmzhb.app.generated.interfaces.Relationship {
    	;
    }

	public enum PMZHBOZMPRV implements com.ibm.ism.pmzhb.app.generated.interfaces.MboId {
		PMZHBOZMPRV;
	}

    public enum A_PMZHBOZMPRV implements com.ibm.ism.pmzhb.app.generated.interfaces.Attribute {
    	PMZHBOZMPRVID,
    	DESCRIPTION,
    	DESCRIPTION_LONGDESCRIPTION,
    	HASLD,
    	ADMIN_PASSWORD,
    	CPU,
    	/**
    	 * DISK_POOL is also a constant of R_PMZHBOZMPRV. The two belong to different enum types
    	 * and never clash, so code must choose the enum that matches whether it wants the field or
    	 * the relationship.
    	 */
    	DISK_POOL,
    	HOSTNAME,
    	MEMORY,
    	NETWORK_CONFIG,
    	SECURITY_LEVEL,
    	ZVM_USER,
    	ZVM_USER_PASSWORD,
    	DCMID_VSERVER_TEMPLATE,
    	DCMID_HOST_PLATFORM,
    	DCMID_OS_IMAGE,
    	DISK_POOL_ID,
    	NETWORK_CONFIG_ID,
    	ADMIN_PASSWORD_CONFIRM,
    	ZVM_USER_PASSWORD_CONFIRM,
    	IP_ADDRESS,
    	IS_MONITORED_OS,
    	IS_MONITORED_DB,
    	DATABASE_NAME,
    	WONUM,
    	SITEID,
    	APPLICATION_STATE,
    	ADMIN_NIC_PORT_DEVICE_NUMBER,
    	SMFID,
    	CONTENTUID,
    }

    /**
     * These six relationships are in alphabetical order, unlike the thirty attribute names above,
     * so their ordinals follow name order.
     */
    public enum R_PMZHBOZMPRV implements com.ibm.ism.pmzhb.app.generated.interfaces.Relationship {
    	DISK_POOL,
    	HOST_PLATFORM,
    	LANDSCAPE_WORKORDER,
    	NETWORK_CONFIGURATION,
    	OPERATING_SYSTEM_IMAGE,
    	VIRTUAL_SERVER_TEMPLATE,
    }

	public enum PMZHBOZMVST implements com.ibm.ism.pmzhb.app.generated.interfaces.MboId {
		PMZHBOZMVST;
	}

    public enum A_PMZHBOZMVST implements com.ibm.ism.pmzhb.app.generated.interfaces.Attribute {
    	PMZHBOZMVSTID,
    	DESCRIPTION,
    	DESCRIPTION_LONGDESCRIPTION,
    	HASLD,
    	MEMORY,
    	CPU,
    	NUM_NICS,
    	DISK_TYPE,
    	NUM_DISKS,
    	VST_ZVM_GUEST_PROTOTYPE,
    	MEMORY_ALN,
    	OWNER_ID,
    	DCMID,
    	DCMID_ALN,
    	PORT_DEVICE_NUMBERS,
    	CONTENTUID,
    }

    public enum R_PMZHBOZMVST implements com.ibm.ism.pmzhb.app.generated.interfaces.Relationship {
    	;
    }

}
