/*
 * Names the attributes and relationships of five business objects whose ids begin with PMZHBUPKG,
 * using the same three-enum layout per object as SCMBO. Each object has an id enum with one
 * constant spelled like itself, an A_ enum implementing Attribute and an R_ enum implementing
 * Relationship. The interface holds no state or methods: all values are implicitly static enum
 * constants whose name() matches their spelling and whose ordinals follow declaration order.
 */
package com.ibm.ism.pmzhb.app.generated;

import com.ibm.ism.pmzhb.app.generated.interfaces.Attribute;
import com.ibm.ism.pmzhb.app.generated.interfaces.MboId;
import com.ibm.ism.pmzhb.app.generated.interfaces.Relationship;

public interface SUMBO {

    enum PMZHBUPKG implements MboId {
        PMZHBUPKG
    }

    /**
     * DESCRIPTION comes before PMZHBUPKGID, so DESCRIPTION.ordinal() is 0 and the ID name has
     * ordinal 1.
     */
    enum A_PMZHBUPKG implements Attribute {
        DESCRIPTION,
        PMZHBUPKGID,
        DESCRIPTION_LONGDESCRIPTION,
        HASLD,
        PACKAGENUM,
        CREATEDON,
        STATUS,
        STATUSDATE,
        OWNER,
        SOURCE_ID,
        SOURCE_OBJECTNAME,
        IS_IMPORTED,
        SOURCE_NAME,
        SOURCE_NUM,
        SOURCE_DESCRIPTION,
        SOURCE_REVISION,
        SOURCE_OWNER,
        TOPO_INSTANTIATION_RECORD_ID,
        WONUM,
        SITEID,
        CONTENTUID
    }

    enum R_PMZHBUPKG implements Relationship {
        DEPLOYMENTS,
        ITEMS,
        SOURCE_SD,
        SOURCE_SD2,
        SOURCE_SI,
        STATUSDESC,
        UPDATE_PACKAGE_STATUS,
        LOGENTRIES,
        TOPOLOGY,
        OWNER,
        MANAGEMENT_PLAN_ITEMS,
        TOPOLOGY_NODE_ITEMS,
        TOPOLOGY_INSTANTIATION_RECORD,
        DEPLOYMENTS_SD,
        DEPLOYMENTS_SI,
        LANDSCAPE_WORKORDER
    }

    enum PMZHBUPKGDPL implements MboId {
        PMZHBUPKGDPL
    }

    enum A_PMZHBUPKGDPL implements Attribute {
        PMZHBUPKGDPLID,
        DESCRIPTION,
        DESCRIPTION_LONGDESCRIPTION,
        HASLD,
        /**
         * UPDATE_PACKAGE_ID appears in A_PMZHBUPKGDPL, A_PMZHBUPKGITEM and A_PMZHBUPKGS as three
         * separate constants. Code that maps between them must compare name() strings, since the
         * enum values are never equal.
         */
        UPDATE_PACKAGE_ID,
        CREATEDON,
        STATUS,
        STATUSDATE,
        OWNER,
        TARGET_ID,
        TARGET_OBJECTNAME,
        WONUM,
        SITEID,
        TOPO_INSTANTIATION_RECORD_ID
    }

    enum R_PMZHBUPKGDPL implements Relationship {
        STATUSDESC,
        TARGET_SD,
        TARGET_SI,
        UPDATE_PACKAGE,
        UPDATE_PACKAGE_DEPLOYMENT_STATUS,
        LOGENTRIES,
        OWNER,
        TOPOLOGY_INSTANTIATION_RECORD,
        LANDSCAPE_WORKORDER,
        SERVICE_REQUEST
    }

    enum PMZHBUPKGITEM implements MboId {
        PMZHBUPKGITEM
    }

    enum A_PMZHBUPKGITEM implements Attribute {
        PMZHBUPKGITEMID,
        DESCRIPTION,
        DESCRIPTION_LONGDESCRIPTION,
        HASLD,
        UPDATE_PACKAGE_ID,
        OBJECTID,
        OBJECTNAME,
        IS_SELECTED,
        IS_APPLICABLE,
        CONTENTUID
    }

    enum R_PMZHBUPKGITEM implements Relationship {
        MANAGEMENT_PLAN,
        TOPOLOGY_NODE,
        UPDATE_PACKAGE

    }

    enum PMZHBUPKGS implements MboId {
        PMZHBUPKGS
    }

    enum A_PMZHBUPKGS implements Attribute {
        PMZHBUPKGSID,
        STATUS,
        CHANGEBY,
        CHANGEDATE,
        MEMO,
        UPDATE_PACKAGE_ID,
        CONTENTUID
    }

    enum R_PMZHBUPKGS implements Relationship {
        STATUSDESC
    }

    enum PMZHBUPKGDPLS implements MboId {
        PMZHBUPKGDPLS
    }

    enum A_PMZHBUPKGDPLS implements Attribute {
        PMZHBUPKGDPLSID,
        STATUS,
        CHANGEBY,
        CHANGEDATE,
        MEMO,
        UPDATE_PACKAGE_DEPLOYMENT_ID
    }

    /**
     * The single constant STATUSDESC is also declared in R_PMZHBUPKG, R_PMZHBUPKGDPL and
     * R_PMZHBUPKGS, each time under a separate type.
     */
    enum R_PMZHBUPKGDPLS implements Relationship {
        STATUSDESC
    }


}
