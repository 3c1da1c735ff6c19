/*
 * Gives names to the attributes and relationships of 21 business objects whose ids begin with
 * PMZHBS. Each object gets three enums: an id enum holding one constant spelled like the object,
 * an A_ enum of attribute names and an R_ enum of relationship names. The three enums implement
 * MboId, Attribute and Relationship, so code written against those interfaces can accept a
 * constant from any object. Enums nested in an interface are implicitly public and static, so
 * callers reach them without an instance, for example SCMBO.A_PMZHBSMPLN.NAME. No state or
 * behaviour lives here: each constant's name() returns its identifier exactly as written, and
 * ordinal() and values() follow declaration order.
 */
package com.ibm.ism.pmzhb.app.generated;

import com.ibm.ism.pmzhb.app.generated.interfaces.Attribute;
import com.ibm.ism.pmzhb.app.generated.interfaces.MboId;
import com.ibm.ism.pmzhb.app.generated.interfaces.Relationship;

/**
 * The interface declares no methods and no fields of its own, so it serves only as a namespace. A
 * class that implemented it would gain nothing but unqualified access to the nested enum types,
 * which are inherited as member types.
 */
public interface SCMBO {

    /**
     * There is one constant, spelled like the enum itself, so PMZHBSMPLN.PMZHBSMPLN.name() returns
     * "PMZHBSMPLN". Every id enum in this interface follows the same one-constant pattern. That
     * lets a single value stand for the object wherever an MboId is expected.
     */
    enum PMZHBSMPLN implements MboId {
        PMZHBSMPLN
    }

    /**
     * Attribute names keep declaration order: PMZHBSMPLNID has ordinal 0 and IS_UPGRADE has
     * ordinal 31, so values().length is 32. Inserting or reordering constants shifts the ordinals
     * seen by any code that stores or compares them. valueOf("NAME") returns NAME, an unlisted
     * name throws IllegalArgumentException, and null throws NullPointerException.
     */
    enum A_PMZHBSMPLN implements Attribute {
        PMZHBSMPLNID,
        DESCRIPTION,
        DESCRIPTION_LONGDESCRIPTION,
        HASLD,
        AUTHOR,
        NAME,
        SERVICEDEFINITIONORINSTANCEID,
        OWNERTYPE,
        JPNUM,
        ORGID,
        SITEID,
        TIMESTAMP,
        PROCESSNAME,
        PROCESSREV,
        SUBWORKFLOW_NAME,
        STATUS,
        STATUSDATE,
        MPNUM,
        PRE_SUBWORKFLOW_NAME,
        CONTENTUID,
        ESTDUR,
        STATUSIFACE,
        NP_STATUSMEMO,
        PRE_APPR_SUBWF_NAME,
        APPR_ACCEPT_SUBWF_NAME,
        APPR_DECLINE_SUBWF_NAME,
        CUST_PRE_APPR_SUBWF_NAME,
        CUST_POST_APPR_SUBWF_NAME,
        CUST_APPR_ACCEPT_SUBWF_NAME,
        CUST_APPR_DECLINE_SUBWF_NAME,
        IS_INITIAL,
        IS_UPGRADE
    }

    /**
     * Relationship names live in a type separate from the attribute names, so the two may share a
     * spelling without clashing. This enum pairs with the PMZHBSMPLN id enum only through the
     * shared suffix; nothing in the types links them.
     */
    enum R_PMZHBSMPLN implements Relationship {
        MANAGEMENTPLANSTATUS,
        MPSTATUSCHANGE,
        SERVICEDEFINITION,
        SERVICEINSTANCE,
        STATUSDESC,
        TASKS,
        TOPOLOGYNODE,
        TOPOLOGY_REQUIREMENTS,
        TASK_DEPENDENCIES
    }

    enum PMZHBSSVCI implements MboId {
        PMZHBSSVCI
    }

    enum A_PMZHBSSVCI implements Attribute {
        PMZHBSSVCIID,
        DESCRIPTION,
        DESCRIPTION_LONGDESCRIPTION,
        HASLD,
        REQUESTOR,
        INSTANTIATIONDATE,
        NAME,
        SERVICEDEFINITIONID,
        MONITORINGDEFINITIONINSTANCE,
        NOTES,
        ACCEPTDEFAULTCOLOCATION,
        ACCEPTDEFAULTMONITORING,
        ACCEPTDEFAULTJOBPLAN,
        ISPREAPPROVED,
        STATUS,
        STATUSDATE,
        SERVICEOWNER,
        NEWSTATUS,
        NEWMEMO,
        ACCEPTDEFAULTCUSTOMIZATION,
        DEFINITIONREVISION,
        PERSONGROUP,
        COMMODITY,
        COMMODITYGROUP,
        CONTENTUID,
        TYPE,
        STATUSIFACE,
        NP_STATUSMEMO,
        SDNUM,
        CUSTOM_CLEANUP_ACTION
    }

    /**
     * COMMODITYGROUP, PERSONGROUP, REQUESTOR, SERVICEOWNER and MONITORINGDEFINITIONINSTANCE also
     * appear in A_PMZHBSSVCI. They stay distinct values because R_PMZHBSSVCI.PERSONGROUP and
     * A_PMZHBSSVCI.PERSONGROUP belong to different enum types, so equals between them is always
     * false.
     */
    enum R_PMZHBSSVCI implements Relationship {
        ACTIVE_LWORKORDERS,
        AVAIL_MANAGEMENTPLANS,
        COMMODITIES,
        COMMODITYGROUP,
        COMM_ITMGRP,
        LANDSCAPEWORKORDERS,
        LOGENTRIES,
        MANAGEMENTPLANS,
        MONITORINGDEFINITIONINSTANCE,
        PERSONGROUP,
        REQUESTOR,
        SERVICECLASS,
        SERVICEDEFINITION,
        SERVICEINSTANCESTATUS,
        SERVICEOWNER,
        SERVICETOPOLOGY,
        SISTATUSCHANGE,
        STATUSDESC,
        TOPOLOGYCUSTOMIZATION,
        ALL_TOPOLOGY_NODE_RESERVATION_RECORDS,
        INSTANCE_RESERVATION_RECORD,
        TOPOLOGY_NODE_RESERVATION_RECORDS,
        ALLRELATEDSERVERS,
        ALLRELATEDPROJECTS,
        OTHERPERSONGROUPMEMBERS
    }

    enum PMZHBSMPLT implements MboId {
        PMZHBSMPLT
    }

    enum A_PMZHBSMPLT implements Attribute {
        PMZHBSMPLTID,
        DESCRIPTION,
        /**
         * This has the same spelling as the first constant of A_PMZHBSMPLN, but the two are
         * different enum values. Matching them means comparing their name() strings, not the
         * constants.
         */
        PMZHBSMPLNID,
        DESCRIPTION_LONGDESCRIPTION,
        HASLD,
        SCOPE,
        PMZHBWTNOPID,
        SEQNO,
        PARALLELPOSSIBLE,
        PMZHBWTNID_TARGET,
        PMZHBWTNID_EXECUTING,
        TN_EXECUTING_NAME,
        TN_TARGET_NAME,
        OPERATION_NAME,
        GUARD_CONDITION,
        CONTENTUID,
        OPNUM,
        OPOWNER,
        EXECUTING_SCOPE,
        RESPONSIBLE_ROLE
    }

    enum R_PMZHBSMPLT implements Relationship {
        DEPENDSON,
        EXECUTINGNODE,
        GENERATED_JOBTASKS,
        JOB,
        MANAGEMENTPLAN,
        NEEDED_OUTPUT_PARAMETERS,
        NEEDED_PARAMETERS,
        OPERATION,
        OUTPUT_MAPPINGS,
        PARAMETER_MAPPINGS,
        SUCCESSORS,
        TARGETNODE,
        RESPONSIBLE_ROLE
    }

    enum PMZHBSMTOM implements MboId {
        PMZHBSMTOM
    }

    enum A_PMZHBSMTOM implements Attribute {
        PMZHBSMTOMID,
        DESCRIPTION,
        DESCRIPTION_LONGDESCRIPTION,
        HASLD,
        PMZHBSMPLTID,
        PMZHBWTNOPIFID,
        VALUE,
        USAGE,
        CONTENTUID,
        PMZHBWTNOPIFNAME
    }

    enum R_PMZHBSMTOM implements Relationship {
        MANAGEMENTPLAN_TASK,
        OUTPUT_PARAMETER
    }

    enum PMZHBSSVCD implements MboId {
        PMZHBSSVCD
    }

    enum A_PMZHBSSVCD implements Attribute {
        PMZHBSSVCDID,
        DESCRIPTION,
        DESCRIPTION_LONGDESCRIPTION,
        HASLD,
        SERVICECLASS,
        SERVICECLASSID,
        NAME,
        MONITORINGDEFINITIONID,
        DEPLOYMENTDESCRIPTION,
        NOTES,
        NEWINSTANCENAME,
        ACCEPTDEFAULTCOLOCATION,
        ACCEPTDEFAULTJOBPLAN,
        ACCEPTDEFAULTMONITORING,
        ISPREAPPROVED,
        STATUS,
        STATUSDATE,
        OWNER,
        ACCEPTDEFAULTCUSTOMIZATION,
        CHANGEBY,
        CHANGEDATE,
        DEFINITIONREVISION,
        REVISIONMEMO,
        NEWREVISIONMEMO,
        ISTOPREVISION,
        CURRENTREVISION,
        PERSONGROUP,
        NEWINSTANCEOWNER,
        RO,
        SDNUM,
        COMMODITY,
        COMMODITYGROUP,
        CONTENTUID,
        ONLY_TRIGGERED_BY_SR,
        STATUSIFACE,
        NP_STATUSMEMO,
        TYPE,
        CUSTOM_CLEANUP_ACTION
    }

    enum R_PMZHBSSVCD implements Relationship {
        ALLREVISIONS,
        COMMODITIES,
        COMMODITYGROUP,
        COMMTEMPLATES,
        COMM_ITMGRP,
        LOGENTRIES,
        MANAGEMENTPLANS,
        MONITORINGDEFINITION,
        OWNER,
        PERSONGROUP,
        PREVIOUSREVISION,
        PREVIOUSREVISIONS,
        SDSTATUSCHANGE,
        SERVICECLASS,
        SERVICEDEFINITIONSTATUS,
        SERVICEINSTANCES,
        SERVICETOPOLOGY,
        STATUSDESC,
        UPDATE_PACKAGES
    }

    enum PMZHBSDST implements MboId {
        PMZHBSDST
    }

    enum A_PMZHBSDST implements Attribute {
        PMZHBSDSTID,
        CHANGEBY,
        CHANGEDATE,
        MEMO,
        ORGID,
        SERVICEDEFINITIONID,
        SITEID,
        STATUS,
        CONTENTUID
    }

    enum R_PMZHBSDST implements Relationship {
        STATUSDESC
    }

    enum PMZHBSDSTC implements MboId {
        PMZHBSDSTC
    }

    /**
     * There are only STATUS and MEMO, in that order, and A_PMZHBSISTC and A_PMZHBSMPSTC declare
     * the same two names. Each is still its own type, so a switch over one of these enums cannot
     * take constants of the others.
     */
    enum A_PMZHBSDSTC implements Attribute {
        STATUS,
        MEMO
    }

    /**
     * With no constants, values() returns an empty array and valueOf throws
     * IllegalArgumentException for any name. A loop over values() runs zero times, and the same
     * holds for R_PMZHBSISTC, R_PMZHBSLOGP and R_PMZHBSMPSTC.
     */
    enum R_PMZHBSDSTC implements Relationship {
    }

    enum PMZHBSGJT implements MboId {
        PMZHBSGJT
    }

    enum A_PMZHBSGJT implements Attribute {
        PMZHBSGJTID,
        DESCRIPTION,
        JPNUM,
        PMZHBSMPLTID,
        JOBTASKID,
        DESCRIPTION_LONGDESCRIPTION,
        HASLD,
        PMZHBWTNOPID,
        /**
         * PMZHBSWTNID_MANAGED_TO_NODE and the next constant, PMZHBWTNID_MANAGED_TO_NODE, differ by
         * one letter and are separate values. name() and valueOf tell them apart only by that
         * exact spelling.
         */
        PMZHBSWTNID_MANAGED_TO_NODE,
        PMZHBWTNID_MANAGED_TO_NODE,
        PMZHBWTNID_MANAGED_FROM_NODE,
        CONTENTUID
    }

    enum R_PMZHBSGJT implements Relationship {
        GUI_PARAMETER,
        JOB_TASK,
        MANAGED_FROM_NODE,
        MANAGED_TO_NODE,
        MANAGEMENT_TASK
    }

    enum PMZHBSISTC implements MboId {
        PMZHBSISTC
    }

    enum A_PMZHBSISTC implements Attribute {
        STATUS,
        MEMO
    }

    enum R_PMZHBSISTC implements Relationship {
    }

    enum PMZHBSLOG implements MboId {
        PMZHBSLOG
    }

    enum A_PMZHBSLOG implements Attribute {
        PMZHBSLOGID,
        DESCRIPTION,
        OWNERTYPE,
        MESSAGE_KEY,
        SERVICEDEFINITIONORINSTANCEID,
        FULL_MSG_TEXT,
        LOGTYPE,
        WONUM,
        TIME,
        MESSAGE_GROUP,
        MESSAGE_TYPE,
        SITEID,
        CONTENTUID,
        OWNER_OBJECTNAME,
        OWNER_OBJECTID
    }

    enum R_PMZHBSLOG implements Relationship {
        LOGPARAMS
    }

    enum PMZHBSLOGP implements MboId {
        PMZHBSLOGP
    }

    enum A_PMZHBSLOGP implements Attribute {
        PMZHBSLOGPID,
        INDEX,
        PARM_STRING,
        LOGENTRYID,
        CONTENTUID
    }

    enum R_PMZHBSLOGP implements Relationship {
    }

    enum PMZHBSMPSTC implements MboId {
        PMZHBSMPSTC
    }

    enum A_PMZHBSMPSTC implements Attribute {
        STATUS,
        MEMO
    }

    enum R_PMZHBSMPSTC implements Relationship {
    }

    enum PMZHBSMPTD implements MboId {
        PMZHBSMPTD
    }

    enum A_PMZHBSMPTD implements Attribute {
        PMZHBSMPTDID,
        DESCRIPTION,
        PMZHBSMPLTID_SOURCE,
        DESCRIPTION_LONGDESCRIPTION,
        HASLD,
        PMZHBSMPLTID_TARGET,
        CONTENTUID,
        MANAGEMENT_PLAN_ID
    }

    enum R_PMZHBSMPTD implements Relationship {
        SOURCE,
        TARGET
    }

    enum PMZHBSMPTR implements MboId {
        PMZHBSMPTR
    }

    enum A_PMZHBSMPTR implements Attribute {
        PMZHBSMPTRID,
        DESCRIPTION,
        CLASSSTRUCTUREID,
        DESCRIPTION_LONGDESCRIPTION,
        HASLD,
        REQUIRED_INSTANCE_STATE,
        PMZHBSMPLNID,
        CONTENTUID,
        SELECTSUBOPTION,
        WOID,
        PMZHBWTNID,
        TOPOLOGY_NODE_NAME,
        HIERARCHYPATH
    }

    enum R_PMZHBSMPTR implements Relationship {
        CLASSSTRUCTURE,
        MANAGEMENT_PLAN,
        REQUIRED_INSTANCE_STATE_DESC,
        SELECTSUBOPTION_DESC,
        TOPOLOGY_NODE
    }

    enum PMZHBSMTGP implements MboId {
        PMZHBSMTGP
    }

    enum A_PMZHBSMTGP implements Attribute {
        PMZHBSMTGPID,
        DESCRIPTION,
        DESCRIPTION_LONGDESCRIPTION,
        HASLD,
        PMZHBWTNOPIFID,
        VALUE,
        JPNUM,
        JPTASK,
        PMZHBSMPLTID,
        PMZHBSMTPMID,
        JOBTASKID,
        VALUE_ENCRYPTED,
        VALUE_ENCRYPTED_CONFIRMED,
        CONTENTUID
    }

    enum R_PMZHBSMTGP implements Relationship {
        JOBTASK,
        MANAGEMENTPLANTASK,
        PARAMETER,
        PARAMETER_MAPPING
    }

    enum PMZHBSMTPM implements MboId {
        PMZHBSMTPM
    }

    enum A_PMZHBSMTPM implements Attribute {
        PMZHBSMTPMID,
        DESCRIPTION,
        DESCRIPTION_LONGDESCRIPTION,
        HASLD,
        VALUE,
        PMZHBSMPLTID,
        USAGE,
        PMZHBWTNOPIFID,
        VALUE_ENCRYPTED,
        CONTENTUID,
        PMZHBWTNOPIFNAME
    }

    enum R_PMZHBSMTPM implements Relationship {
        GENERATED_GUI_PARAMETER,
        INTERFACE_PARAMETER,
        MANAGEMENTPLANTASK
    }

    enum PMZHBSSVCC implements MboId {
        PMZHBSSVCC
    }

    enum A_PMZHBSSVCC implements Attribute {
        XXX,
        PMZHBSSVCCID,
        DESCRIPTION,
        DESCRIPTION_LONGDESCRIPTION,
        HASLD,
        SERVICECLASSID,
        NAME,
        AUTHOR,
        REVISION,
        STATE,
        CONTENTUID
    }

    enum R_PMZHBSSVCC implements Relationship {
        SERVICEDEFINITIONS
    }

    enum PMZHBSSVCIRR implements MboId {
        PMZHBSSVCIRR
    }

    /**
     * STATUS comes first here, whereas most A_ enums in this interface lead with the object's ID
     * attribute. So STATUS.ordinal() is 0 and PMZHBSSVCIRRID.ordinal() is 1.
     */
    enum A_PMZHBSSVCIRR implements Attribute {
        STATUS,
        PMZHBSSVCIRRID,
        SERVICEINSTANCEID,
        START_RES_SERVICEREQUESTID,
        END_RES_SERVICEREQUESTID,
        START_MANAGEMENT_PLAN_NUM,
        END_MANAGEMENT_PLAN_NUM,
        NOTIF_MANAGEMENT_PLAN_NUM,
        STARTTIME,
        ENDTIME,
        NOTIF_RES_SERVICEREQUESTID,
        SCHEDENDTIME
    }

    /**
     * ALL_TOPOLOGY_NODE_RESERVATION_RECORDS and TOPOLOGY_NODE_RESERVATION_RECORDS are also
     * declared in R_PMZHBSSVCI. As with every repeated name, the constants belong to separate
     * types and are never equal.
     */
    enum R_PMZHBSSVCIRR implements Relationship {
        SERVICEINSTANCE,
        ALL_TOPOLOGY_NODE_RESERVATION_RECORDS,
        TOPOLOGY_NODE_RESERVATION_RECORDS
    }

    enum PMZHBSSVCTNRR implements MboId {
        PMZHBSSVCTNRR
    }

    enum A_PMZHBSSVCTNRR implements Attribute {
        PMZHBSSVCTNRRID,
        SERVICEINSTANCEID,
        TEMPLATETOPOLOGYNODEID,
        INSTANCETOPOLOGYNODEID,
        START_RES_SERVICEREQUESTID,
        END_RES_SERVICEREQUESTID,
        START_MANAGEMENT_PLAN_NUM,
        END_MANAGEMENT_PLAN_NUM,
        STATUS,
        NOTIF_MANAGEMENT_PLAN_NUM,
        RESERVATIONNUM,
        PMZHBWRREQID,
        PMZHBRESGRPNUM,
        NOTIF_RES_SERVICEREQUESTID,
        SERVERID
    }

    enum R_PMZHBSSVCTNRR implements Relationship {
        RESERVATION,
        INSTANCETOPOLOGYNODE,
        RESGRPRARRLN,
        START_RES_SERVICEREQUEST,
        TEMPLATETOPOLOGYNODE
    }

    enum PMZHBSIST implements MboId {
        PMZHBSIST
    }

    enum A_PMZHBSIST implements Attribute {
        PMZHBSISTID,
        CHANGEBY,
        CHANGEDATE,
        MEMO,
        ORGID,
        SITEID,
        SERVICEINSTANCEID,
        STATUS,
        CONTENTUID
    }

    enum R_PMZHBSIST implements Relationship {
        STATUSDESC
    }

    enum PMZHBSMPST implements MboId {
        PMZHBSMPST
    }

    /**
     * Unlike the STATUS and MEMO pairs in A_PMZHBSDSTC, A_PMZHBSISTC and A_PMZHBSMPSTC, this enum
     * carries its own ID, CHANGEBY and CHANGEDATE names. A_PMZHBSDST and A_PMZHBSIST carry them
     * too.
     */
    enum A_PMZHBSMPST implements Attribute {
        PMZHBSMPSTID,
        DESCRIPTION_LONGDESCRIPTION,
        STATUS,
        MEMO,
        CHANGEBY,
        CHANGEDATE,
        MANAGEMENTPLANID,
        CONTENTUID
    }

    /**
     * The only constant is STATUSDESC, the same single name as in R_PMZHBSDST and R_PMZHBSIST, so
     * values() returns a one-element array.
     */
    enum R_PMZHBSMPST implements Relationship {
        STATUSDESC
    }

}
