/*
 * Describes five types, each with three nested enums: a one-constant MboId enum, an A_ enum of
 * attribute names and an R_ enum of relationship names. The item, status and deployment types each
 * carry an UPDATE_PACKAGE_ID attribute, and the deployment status type carries
 * UPDATE_PACKAGE_DEPLOYMENT_ID. The item and deployment types also list an UPDATE_PACKAGE
 * relationship.
 */
package com.ibm.ism.pmzhb.app.generated;

/**
 * 
 * 
 * GENERATED - DO NOT MODIFY
 */
public interface SUMBO {

	public enum PMZHBUPKG implements com.ibm.ism.pmzhb.app.generated.interfaces.MboId {
		PMZHBUPKG;
	}

    /**
     * These constants are in alphabetical order, so inserting a new name in its sorted place
     * shifts the ordinal of every later constant.
     */
    public enum A_PMZHBUPKG implements com.ibm.ism.pmzhb.app.generated.interfaces.Attribute {
    	CONTENTUID,
    	CREATEDON,
    	DESCRIPTION,
    	DESCRIPTION_LONGDESCRIPTION,
    	HASLD,
    	IS_IMPORTED,
    	/**
    	 * OWNER also appears in R_PMZHBUPKG; the two constants share a name() but are distinct
    	 * values of different enum types.
    	 */
    	OWNER,
    	PACKAGENUM,
    	PMZHBUPKGID,
    	SITEID,
    	SOURCE_DESCRIPTION,
    	SOURCE_ID,
    	SOURCE_NAME,
    	SOURCE_NUM,
    	SOURCE_OBJECTNAME,
    	SOURCE_OWNER,
    	SOURCE_REVISION,
    	STATUS,
    	STATUSDATE,
    	TOPO_INSTANTIATION_RECORD_ID,
    	WONUM,
    }

    /**
     * These sixteen relationships are also alphabetical, and the SD, SD2 and SI suffixes tell
     * apart entries that are otherwise the same.
     */
    public enum R_PMZHBUPKG implements com.ibm.ism.pmzhb.app.generated.interfaces.Relationship {
    	DEPLOYMENTS,
    	DEPLOYMENTS_SD,
    	DEPLOYMENTS_SI,
    	ITEMS,
    	LANDSCAPE_WORKORDER,
    	LOGENTRIES,
    	MANAGEMENT_PLAN_ITEMS,
    	OWNER,
    	SOURCE_SD,
    	SOURCE_SD2,
    	SOURCE_SI,
    	STATUSDESC,
    	TOPOLOGY,
    	TOPOLOGY_INSTANTIATION_RECORD,
    	TOPOLOGY_NODE_ITEMS,
    	UPDATE_PACKAGE_STATUS,
    }

	public enum PMZHBUPKGITEM implements com.ibm.ism.pmzhb.app.generated.interfaces.MboId {
		PMZHBUPKGITEM;
	}

    public enum A_PMZHBUPKGITEM implements com.ibm.ism.pmzhb.app.generated.interfaces.Attribute {
    	CONTENTUID,
    	DESCRIPTION,
    	DESCRIPTION_LONGDESCRIPTION,
    	HASLD,
    	IS_APPLICABLE,
    	IS_SELECTED,
    	OBJECTID,
    	OBJECTNAME,
    	PMZHBUPKGITEMID,
    	UPDATE_PACKAGE_ID,
    }

    public enum R_PMZHBUPKGITEM implements com.ibm.ism.pmzhb.app.generated.interfaces.Relationship {
    	MANAGEMENT_PLAN,
    	TOPOLOGY_NODE,
    	UPDATE_PACKAGE,
    }

	public enum PMZHBUPKGS implements com.ibm.ism.pmzhb.app.generated.interfaces.MboId {
		PMZHBUPKGS;
	}

    public enum A_PMZHBUPKGS implements com.ibm.ism.pmzhb.app.generated.interfaces.Attribute {
    	CHANGEBY,
    	CHANGEDATE,
    	CONTENTUID,
    	MEMO,
    	PMZHBUPKGSID,
    	STATUS,
    	UPDATE_PACKAGE_ID,
    }

    public enum R_PMZHBUPKGS implements com.ibm.ism.pmzhb.app.generated.interfaces.Relationship {
    	/**
    	 * STATUSDESC recurs in the relationship enums of four types, and each occurrence is a
    	 * separate constant of its own enum.
    	 */
    	STATUSDESC,
    }

	public enum PMZHBUPKGDPL implements com.ibm.ism.pmzhb.app.generated.interfaces.MboId {
		PMZHBUPKGDPL;
	}

    /**
     * Unlike A_PMZHBUPKG, this list is not sorted, so ordinals follow declaration order only.
     */
    public enum A_PMZHBUPKGDPL implements com.ibm.ism.pmzhb.app.generated.interfaces.Attribute {
    	PMZHBUPKGDPLID,
    	DESCRIPTION,
    	DESCRIPTION_LONGDESCRIPTION,
    	HASLD,
    	UPDATE_PACKAGE_ID,
    	CREATEDON,
    	STATUS,
    	STATUSDATE,
    	OWNER,
    	TARGET_ID,
    	TARGET_OBJECTNAME,
    	WONUM,
    	SITEID,
    	TOPO_INSTANTIATION_RECORD_ID,
    }

    public enum R_PMZHBUPKGDPL implements com.ibm.ism.pmzhb.app.generated.interfaces.Relationship {
    	STATUSDESC,
    	TARGET_SD,
    	TARGET_SI,
    	UPDATE_PACKAGE,
    	UPDATE_PACKAGE_DEPLOYMENT_STATUS,
    	LOGENTRIES,
    	OWNER,
    	TOPOLOGY_INSTANTIATION_RECORD,
    	LANDSCAPE_WORKORDER,
    	SERVICE_REQUEST,
    }

	public enum PMZHBUPKGDPLS implements com.ibm.ism.pmzhb.app.generated.interfaces.MboId {
		PMZHBUPKGDPLS;
	}

    public enum A_PMZHBUPKGDPLS implements com.ibm.ism.pmzhb.app.generated.interfaces.Attribute {
    	PMZHBUPKGDPLSID,
    	STATUS,
    	CHANGEBY,
    	CHANGEDATE,
    	MEMO,
    	UPDATE_PACKAGE_DEPLOYMENT_ID,
    }

    public enum R_PMZHBUPKGDPLS implements com.ibm.ism.pmzhb.app.generated.interfaces.Relationship {
    	STATUSDESC,
    }

}
