package com.ibm.ism.pmrdp.app.generated;

import com.ibm.ism.pmzhb.app.generated.interfaces.Classification;
import com.ibm.ism.pmzhb.app.generated.interfaces.ClassificationAttribute;

/**
 * @generated
 */
public interface SRM72_CLASSIFICATION {
    /**
     * @generated
     */
    public enum PMRDP_SR_RESSCHED implements Classification {
        PMRDP_SR_RESSCHED
        {
            @Override
            public String toString() {
                return "PMRDP_SR_RESSCHED";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_RESSCHED implements ClassificationAttribute {
        PMRDPCLCPR_PERSONGROUP,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVICEDEFINITIONNUM,
        PMRDPCLCPR_SERVICEDEFINITIONREVISION,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVS_NAME,
        PMRDPCLCVS_VSNODEID,
        PMRDPCLVSRV_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_BACKUP_RESTORE implements Classification {
        PMRDP_SR_BACKUP_RESTORE
        {
            @Override
            public String toString() {
                return "PMRDP_SR_BACKUP_RESTORE";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_BACKUP_RESTORE implements ClassificationAttribute {
        ;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_CREATE_SERVER_IMAGE implements Classification {
        PMRDP_SR_CREATE_SERVER_IMAGE
        {
            @Override
            public String toString() {
                return "PMRDP_SR_CREATE_SERVER_IMAGE";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_CREATE_SERVER_IMAGE implements ClassificationAttribute {
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVSIMG_DESCRIPTION,
        PMRDPCLCVSIMG_NAME,
        PMRDPCLCVS_VSNODEID,
        PMRDPCLVSRV_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_RESTORE_FROM_IMAGE implements Classification {
        PMRDP_SR_RESTORE_FROM_IMAGE
        {
            @Override
            public String toString() {
                return "PMRDP_SR_RESTORE_FROM_IMAGE";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_RESTORE_FROM_IMAGE implements ClassificationAttribute {
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVS_VSNODEID,
        PMRDPCLVSRV_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_REMOVE_SAVED_IMAGE implements Classification {
        PMRDP_SR_REMOVE_SAVED_IMAGE
        {
            @Override
            public String toString() {
                return "PMRDP_SR_REMOVE_SAVED_IMAGE";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_REMOVE_SAVED_IMAGE implements ClassificationAttribute {
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVS_VSNODEID,
        PMRDPCLVSRV_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_VS_MTG implements Classification {
        PMRDP_SR_VS_MTG
        {
            @Override
            public String toString() {
                return "PMRDP_SR_VS_MTG";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_VS_MTG implements ClassificationAttribute {
        ;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER implements Classification {
        PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER
        {
            @Override
            public String toString() {
                return "PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER implements ClassificationAttribute {
        PMRDPCLCPR_DESCRIPTION,
        PMRDPCLCPR_PERSONGROUP,
        PMRDPCLCPR_PROJECTACCOUNT,
        PMRDPCLCPR_PROJECTID,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVERQTY,
        PMRDPCLCPR_SERVICEDEFINITIONNUM,
        PMRDPCLCPR_SERVICEDEFINITIONREVISION,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVS_MEMORY,
        PMRDPCLCVS_NUMBER_CPUS,
        PMRDPCLCVS_NUMBER_PCPUS,
        PMRDPCLCVS_RESGRPNAME,
        PMRDPCLCVS_RESGRPNUM,
        PMRDPCLCVS_STORAGE_SIZE,
        PMRDPCLCVS_SWAP_SIZE,
        PMRDPCLCVS_TYPE,
        PMRDPCLSWS_IMAGEID,
        PMRDPCLSWS_MONITORING,
        PMRDPCLSWS_SWIDS,
        PMRDPCLVSRV_DELETE_MPNUM,
        PMRDPCLVSRV_MPNUM,
        PMRDPCLVSRV_NOTIFY_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_CREATE_PROJECT_LPAR_SERVER implements Classification {
        PMRDP_SR_CREATE_PROJECT_LPAR_SERVER
        {
            @Override
            public String toString() {
                return "PMRDP_SR_CREATE_PROJECT_LPAR_SERVER";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_CREATE_PROJECT_LPAR_SERVER implements ClassificationAttribute {
        PMRDPCLCPR_DESCRIPTION,
        PMRDPCLCPR_PERSONGROUP,
        PMRDPCLCPR_PROJECTACCOUNT,
        PMRDPCLCPR_PROJECTID,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVERQTY,
        PMRDPCLCPR_SERVICEDEFINITIONNUM,
        PMRDPCLCPR_SERVICEDEFINITIONREVISION,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVS_MEMORY,
        PMRDPCLCVS_NUMBER_CPUS,
        PMRDPCLCVS_NUMBER_PCPUS,
        PMRDPCLCVS_RESGRPNAME,
        PMRDPCLCVS_RESGRPNUM,
        PMRDPCLCVS_STORAGE_SIZE,
        PMRDPCLCVS_SWAP_SIZE,
        PMRDPCLCVS_TYPE,
        PMRDPCLSWS_IMAGEID,
        PMRDPCLSWS_MONITORING,
        PMRDPCLSWS_SWIDS,
        PMRDPCLVSRV_DELETE_MPNUM,
        PMRDPCLVSRV_MPNUM,
        PMRDPCLVSRV_NOTIFY_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_CREATE_PROJECT_XEN_SERVER implements Classification {
        PMRDP_SR_CREATE_PROJECT_XEN_SERVER
        {
            @Override
            public String toString() {
                return "PMRDP_SR_CREATE_PROJECT_XEN_SERVER";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_CREATE_PROJECT_XEN_SERVER implements ClassificationAttribute {
        PMRDPCLCPR_DESCRIPTION,
        PMRDPCLCPR_PERSONGROUP,
        PMRDPCLCPR_PROJECTACCOUNT,
        PMRDPCLCPR_PROJECTID,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVERQTY,
        PMRDPCLCPR_SERVICEDEFINITIONNUM,
        PMRDPCLCPR_SERVICEDEFINITIONREVISION,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVS_MEMORY,
        PMRDPCLCVS_NUMBER_CPUS,
        PMRDPCLCVS_NUMBER_PCPUS,
        PMRDPCLCVS_RESGRPNAME,
        PMRDPCLCVS_RESGRPNUM,
        PMRDPCLCVS_STORAGE_SIZE,
        PMRDPCLCVS_SWAP_SIZE,
        PMRDPCLCVS_TYPE,
        PMRDPCLSWS_IMAGEID,
        PMRDPCLSWS_MONITORING,
        PMRDPCLSWS_SWIDS,
        PMRDPCLVSRV_DELETE_MPNUM,
        PMRDPCLVSRV_MPNUM,
        PMRDPCLVSRV_NOTIFY_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_CREATE_PROJECT_ZLINUX_SERVER implements Classification {
        PMRDP_SR_CREATE_PROJECT_ZLINUX_SERVER
        {
            @Override
            public String toString() {
                return "PMRDP_SR_CREATE_PROJECT_ZLINUX_SERVER";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_CREATE_PROJECT_ZLINUX_SERVER implements ClassificationAttribute {
        PMRDPCLCPR_DESCRIPTION,
        PMRDPCLCPR_PERSONGROUP,
        PMRDPCLCPR_PROJECTACCOUNT,
        PMRDPCLCPR_PROJECTID,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVERQTY,
        PMRDPCLCPR_SERVICEDEFINITIONNUM,
        PMRDPCLCPR_SERVICEDEFINITIONREVISION,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVS_MEMORY,
        PMRDPCLCVS_NUMBER_CPUS,
        PMRDPCLCVS_NUMBER_PCPUS,
        PMRDPCLCVS_RESGRPNAME,
        PMRDPCLCVS_RESGRPNUM,
        PMRDPCLCVS_STORAGE_SIZE,
        PMRDPCLCVS_SWAP_SIZE,
        PMRDPCLCVS_TYPE,
        PMRDPCLSWS_IMAGEID,
        PMRDPCLSWS_MONITORING,
        PMRDPCLSWS_SWIDS,
        PMRDPCLVSRV_DELETE_MPNUM,
        PMRDPCLVSRV_MPNUM,
        PMRDPCLVSRV_NOTIFY_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_CREATE_PROJECT_KVM_SERVER implements Classification {
        PMRDP_SR_CREATE_PROJECT_KVM_SERVER
        {
            @Override
            public String toString() {
                return "PMRDP_SR_CREATE_PROJECT_KVM_SERVER";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_CREATE_PROJECT_KVM_SERVER implements ClassificationAttribute {
        PMRDPCLCPR_DESCRIPTION,
        PMRDPCLCPR_PERSONGROUP,
        PMRDPCLCPR_PROJECTACCOUNT,
        PMRDPCLCPR_PROJECTID,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVERQTY,
        PMRDPCLCPR_SERVICEDEFINITIONNUM,
        PMRDPCLCPR_SERVICEDEFINITIONREVISION,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVS_MEMORY,
        PMRDPCLCVS_NUMBER_CPUS,
        PMRDPCLCVS_NUMBER_PCPUS,
        PMRDPCLCVS_RESGRPNAME,
        PMRDPCLCVS_RESGRPNUM,
        PMRDPCLCVS_STORAGE_SIZE,
        PMRDPCLCVS_SWAP_SIZE,
        PMRDPCLCVS_TYPE,
        PMRDPCLSWS_IMAGEID,
        PMRDPCLSWS_MONITORING,
        PMRDPCLSWS_SWIDS,
        PMRDPCLVSRV_DELETE_MPNUM,
        PMRDPCLVSRV_MPNUM,
        PMRDPCLVSRV_NOTIFY_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_MANAGE_IMAGE_LIBRARY implements Classification {
        PMRDP_SR_MANAGE_IMAGE_LIBRARY
        {
            @Override
            public String toString() {
                return "PMRDP_SR_MANAGE_IMAGE_LIBRARY";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_MANAGE_IMAGE_LIBRARY implements ClassificationAttribute {
        ;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_REGISTER_IMAGE implements Classification {
        PMRDP_SR_REGISTER_IMAGE
        {
            @Override
            public String toString() {
                return "PMRDP_SR_REGISTER_IMAGE";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_REGISTER_IMAGE implements ClassificationAttribute {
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
        PMRDP_SR_WF;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_UNREGISTER_IMAGE implements Classification {
        PMRDP_SR_UNREGISTER_IMAGE
        {
            @Override
            public String toString() {
                return "PMRDP_SR_UNREGISTER_IMAGE";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_UNREGISTER_IMAGE implements ClassificationAttribute {
        PMRDPCLSWS_IMAGEID,
        PMRDP_SR_WF;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_MANAGE_USERS implements Classification {
        PMRDP_SR_MANAGE_USERS
        {
            @Override
            public String toString() {
                return "PMRDP_SR_MANAGE_USERS";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_MANAGE_USERS implements ClassificationAttribute {
        ;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_CREATE_USER implements Classification {
        PMRDP_SR_CREATE_USER
        {
            @Override
            public String toString() {
                return "PMRDP_SR_CREATE_USER";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_CREATE_USER implements ClassificationAttribute {
        PMRDPCLCUSR_ADDRESS,
        PMRDPCLCUSR_CITY,
        PMRDPCLCUSR_COUNTRY,
        PMRDPCLCUSR_DISPLAY_NAME,
        PMRDPCLCUSR_EMAIL_ADDRESS,
        PMRDPCLCUSR_FIRST_NAME,
        PMRDPCLCUSR_LANGUAGE,
        PMRDPCLCUSR_LAST_NAME,
        PMRDPCLCUSR_LOCALE,
        PMRDPCLCUSR_PASSWORD,
        PMRDPCLCUSR_ROLE,
        PMRDPCLCUSR_STATE,
        PMRDPCLCUSR_STATUS,
        PMRDPCLCUSR_TEAM1,
        PMRDPCLCUSR_TEAM2,
        PMRDPCLCUSR_TEAM3,
        PMRDPCLCUSR_TEAM4,
        PMRDPCLCUSR_TEAM5,
        PMRDPCLCUSR_TELEPHONE,
        PMRDPCLCUSR_TIMEZONE,
        PMRDPCLCUSR_USER_NAME,
        PMRDP_SR_APPR_ACCEPT,
        PMRDP_SR_APPR_DECLINE,
        PMRDP_SR_PRE_APPR,
        PMRDP_SR_WF;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_MODIFY_USER implements Classification {
        PMRDP_SR_MODIFY_USER
        {
            @Override
            public String toString() {
                return "PMRDP_SR_MODIFY_USER";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_MODIFY_USER implements ClassificationAttribute {
        PMRDPCLCUSR_ADDRESS,
        PMRDPCLCUSR_CITY,
        PMRDPCLCUSR_COUNTRY,
        PMRDPCLCUSR_DISPLAY_NAME,
        PMRDPCLCUSR_EMAIL_ADDRESS,
        PMRDPCLCUSR_FIRST_NAME,
        PMRDPCLCUSR_LANGUAGE,
        PMRDPCLCUSR_LAST_NAME,
        PMRDPCLCUSR_LOCALE,
        PMRDPCLCUSR_PASSWORD,
        PMRDPCLCUSR_ROLE,
        PMRDPCLCUSR_STATE,
        PMRDPCLCUSR_STATUS,
        PMRDPCLCUSR_TEAM1,
        PMRDPCLCUSR_TEAM2,
        PMRDPCLCUSR_TEAM3,
        PMRDPCLCUSR_TEAM4,
        PMRDPCLCUSR_TEAM5,
        PMRDPCLCUSR_TEAMACTION1,
        PMRDPCLCUSR_TEAMACTION2,
        PMRDPCLCUSR_TEAMACTION3,
        PMRDPCLCUSR_TEAMACTION4,
        PMRDPCLCUSR_TEAMACTION5,
        PMRDPCLCUSR_TELEPHONE,
        PMRDPCLCUSR_TIMEZONE,
        PMRDPCLCUSR_USER_ID,
        PMRDPCLCUSR_USER_NAME,
        PMRDP_SR_APPR_ACCEPT,
        PMRDP_SR_APPR_DECLINE,
        PMRDP_SR_PRE_APPR,
        PMRDP_SR_WF;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_REMOVE_USER implements Classification {
        PMRDP_SR_REMOVE_USER
        {
            @Override
            public String toString() {
                return "PMRDP_SR_REMOVE_USER";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_REMOVE_USER implements ClassificationAttribute {
        PMRDPCLCUSR_USER_ID,
        PMRDPCLCUSR_USER_NAME,
        PMRDP_SR_APPR_ACCEPT,
        PMRDP_SR_APPR_DECLINE,
        PMRDP_SR_PRE_APPR,
        PMRDP_SR_WF;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_CREATE_TEAM implements Classification {
        PMRDP_SR_CREATE_TEAM
        {
            @Override
            public String toString() {
                return "PMRDP_SR_CREATE_TEAM";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_CREATE_TEAM implements ClassificationAttribute {
        PMRDPCLCPR_PROJECTACCOUNT,
        PMRDPCLCUSR_TEAM_DESCRIPTION,
        PMRDPCLCUSR_TEAM_NAME,
        PMRDPCLCUSR_USER01,
        PMRDPCLCUSR_USER02,
        PMRDPCLCUSR_USER03,
        PMRDPCLCUSR_USER04,
        PMRDPCLCUSR_USER05,
        PMRDPCLCUSR_USER06,
        PMRDPCLCUSR_USER07,
        PMRDPCLCUSR_USER08,
        PMRDPCLCUSR_USER09,
        PMRDPCLCUSR_USER10,
        PMRDPCLCUSR_USER11,
        PMRDPCLCUSR_USER12,
        PMRDPCLCUSR_USER13,
        PMRDPCLCUSR_USER14,
        PMRDPCLCUSR_USER15,
        PMRDP_SR_APPR_ACCEPT,
        PMRDP_SR_APPR_DECLINE,
        PMRDP_SR_PRE_APPR,
        PMRDP_SR_WF;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_MODIFY_TEAM implements Classification {
        PMRDP_SR_MODIFY_TEAM
        {
            @Override
            public String toString() {
                return "PMRDP_SR_MODIFY_TEAM";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_MODIFY_TEAM implements ClassificationAttribute {
        PMRDPCLCPR_PROJECTACCOUNT,
        PMRDPCLCUSR_TEAM_DESCRIPTION,
        PMRDPCLCUSR_TEAM_ID,
        PMRDPCLCUSR_USER01,
        PMRDPCLCUSR_USER02,
        PMRDPCLCUSR_USER03,
        PMRDPCLCUSR_USER04,
        PMRDPCLCUSR_USER05,
        PMRDPCLCUSR_USER06,
        PMRDPCLCUSR_USER07,
        PMRDPCLCUSR_USER08,
        PMRDPCLCUSR_USER09,
        PMRDPCLCUSR_USER10,
        PMRDPCLCUSR_USER11,
        PMRDPCLCUSR_USER12,
        PMRDPCLCUSR_USER13,
        PMRDPCLCUSR_USER14,
        PMRDPCLCUSR_USER15,
        PMRDPCLCUSR_USERACTION01,
        PMRDPCLCUSR_USERACTION02,
        PMRDPCLCUSR_USERACTION03,
        PMRDPCLCUSR_USERACTION04,
        PMRDPCLCUSR_USERACTION05,
        PMRDPCLCUSR_USERACTION06,
        PMRDPCLCUSR_USERACTION07,
        PMRDPCLCUSR_USERACTION08,
        PMRDPCLCUSR_USERACTION09,
        PMRDPCLCUSR_USERACTION10,
        PMRDPCLCUSR_USERACTION11,
        PMRDPCLCUSR_USERACTION12,
        PMRDPCLCUSR_USERACTION13,
        PMRDPCLCUSR_USERACTION14,
        PMRDPCLCUSR_USERACTION15,
        PMRDP_SR_APPR_ACCEPT,
        PMRDP_SR_APPR_DECLINE,
        PMRDP_SR_PRE_APPR,
        PMRDP_SR_WF;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_REMOVE_TEAM implements Classification {
        PMRDP_SR_REMOVE_TEAM
        {
            @Override
            public String toString() {
                return "PMRDP_SR_REMOVE_TEAM";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_REMOVE_TEAM implements ClassificationAttribute {
        PMRDPCLCUSR_TEAM_ID,
        PMRDP_SR_APPR_ACCEPT,
        PMRDP_SR_APPR_DECLINE,
        PMRDP_SR_PRE_APPR,
        PMRDP_SR_WF;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_MODVSTIME implements Classification {
        PMRDP_SR_MODVSTIME
        {
            @Override
            public String toString() {
                return "PMRDP_SR_MODVSTIME";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_MODVSTIME implements ClassificationAttribute {
        PMRDPCLCPR_PERSONGROUP,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVS_NAME,
        PMRDPCLCVS_VSNODEID,
        PMRDPCLVSRV_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_MODPRTIME implements Classification {
        PMRDP_SR_MODPRTIME
        {
            @Override
            public String toString() {
                return "PMRDP_SR_MODPRTIME";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_MODPRTIME implements ClassificationAttribute {
        PMRDPCLCPR_PERSONGROUP,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVS_NAME,
        PMRDPCLCVS_VSNODEID,
        PMRDPCLVSRV_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_MODIFY_PROJECT implements Classification {
        PMRDP_SR_MODIFY_PROJECT
        {
            @Override
            public String toString() {
                return "PMRDP_SR_MODIFY_PROJECT";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_MODIFY_PROJECT implements ClassificationAttribute {
        ;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_ADD_VMWARE_SERVER implements Classification {
        PMRDP_SR_ADD_VMWARE_SERVER
        {
            @Override
            public String toString() {
                return "PMRDP_SR_ADD_VMWARE_SERVER";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_ADD_VMWARE_SERVER implements ClassificationAttribute {
        PMRDPCLCPR_PERSONGROUP,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVERQTY,
        PMRDPCLCPR_SERVICEDEFINITIONNUM,
        PMRDPCLCPR_SERVICEDEFINITIONREVISION,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVS_MEMORY,
        PMRDPCLCVS_NUMBER_CPUS,
        PMRDPCLCVS_NUMBER_PCPUS,
        PMRDPCLCVS_RESGRPNAME,
        PMRDPCLCVS_RESGRPNUM,
        PMRDPCLCVS_STORAGE_SIZE,
        PMRDPCLCVS_SWAP_SIZE,
        PMRDPCLCVS_TYPE,
        PMRDPCLSWS_IMAGEID,
        PMRDPCLSWS_MONITORING,
        PMRDPCLSWS_SWIDS,
        PMRDPCLVSRV_DELETE_MPNUM,
        PMRDPCLVSRV_MPNUM,
        PMRDPCLVSRV_NOTIFY_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_ADD_LPAR_SERVER implements Classification {
        PMRDP_SR_ADD_LPAR_SERVER
        {
            @Override
            public String toString() {
                return "PMRDP_SR_ADD_LPAR_SERVER";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_ADD_LPAR_SERVER implements ClassificationAttribute {
        PMRDPCLCPR_PERSONGROUP,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVERQTY,
        PMRDPCLCPR_SERVICEDEFINITIONNUM,
        PMRDPCLCPR_SERVICEDEFINITIONREVISION,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVS_MEMORY,
        PMRDPCLCVS_NUMBER_CPUS,
        PMRDPCLCVS_NUMBER_PCPUS,
        PMRDPCLCVS_RESGRPNAME,
        PMRDPCLCVS_RESGRPNUM,
        PMRDPCLCVS_STORAGE_SIZE,
        PMRDPCLCVS_SWAP_SIZE,
        PMRDPCLCVS_TYPE,
        PMRDPCLSWS_IMAGEID,
        PMRDPCLSWS_MONITORING,
        PMRDPCLSWS_SWIDS,
        PMRDPCLVSRV_DELETE_MPNUM,
        PMRDPCLVSRV_MPNUM,
        PMRDPCLVSRV_NOTIFY_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_ADD_XEN_SERVER implements Classification {
        PMRDP_SR_ADD_XEN_SERVER
        {
            @Override
            public String toString() {
                return "PMRDP_SR_ADD_XEN_SERVER";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_ADD_XEN_SERVER implements ClassificationAttribute {
        PMRDPCLCPR_PERSONGROUP,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVERQTY,
        PMRDPCLCPR_SERVICEDEFINITIONNUM,
        PMRDPCLCPR_SERVICEDEFINITIONREVISION,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVS_MEMORY,
        PMRDPCLCVS_NUMBER_CPUS,
        PMRDPCLCVS_NUMBER_PCPUS,
        PMRDPCLCVS_RESGRPNAME,
        PMRDPCLCVS_RESGRPNUM,
        PMRDPCLCVS_STORAGE_SIZE,
        PMRDPCLCVS_SWAP_SIZE,
        PMRDPCLCVS_TYPE,
        PMRDPCLSWS_IMAGEID,
        PMRDPCLSWS_MONITORING,
        PMRDPCLSWS_SWIDS,
        PMRDPCLVSRV_DELETE_MPNUM,
        PMRDPCLVSRV_MPNUM,
        PMRDPCLVSRV_NOTIFY_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_ADD_ZLINUX_SERVER implements Classification {
        PMRDP_SR_ADD_ZLINUX_SERVER
        {
            @Override
            public String toString() {
                return "PMRDP_SR_ADD_ZLINUX_SERVER";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_ADD_ZLINUX_SERVER implements ClassificationAttribute {
        PMRDPCLCPR_PERSONGROUP,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVERQTY,
        PMRDPCLCPR_SERVICEDEFINITIONNUM,
        PMRDPCLCPR_SERVICEDEFINITIONREVISION,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVS_MEMORY,
        PMRDPCLCVS_NUMBER_CPUS,
        PMRDPCLCVS_NUMBER_PCPUS,
        PMRDPCLCVS_RESGRPNAME,
        PMRDPCLCVS_RESGRPNUM,
        PMRDPCLCVS_STORAGE_SIZE,
        PMRDPCLCVS_SWAP_SIZE,
        PMRDPCLCVS_TYPE,
        PMRDPCLSWS_IMAGEID,
        PMRDPCLSWS_MONITORING,
        PMRDPCLSWS_SWIDS,
        PMRDPCLVSRV_DELETE_MPNUM,
        PMRDPCLVSRV_MPNUM,
        PMRDPCLVSRV_NOTIFY_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_ADD_KVM_SERVER implements Classification {
        PMRDP_SR_ADD_KVM_SERVER
        {
            @Override
            public String toString() {
                return "PMRDP_SR_ADD_KVM_SERVER";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_ADD_KVM_SERVER implements ClassificationAttribute {
        PMRDPCLCPR_PERSONGROUP,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVERQTY,
        PMRDPCLCPR_SERVICEDEFINITIONNUM,
        PMRDPCLCPR_SERVICEDEFINITIONREVISION,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVS_MEMORY,
        PMRDPCLCVS_NUMBER_CPUS,
        PMRDPCLCVS_NUMBER_PCPUS,
        PMRDPCLCVS_RESGRPNAME,
        PMRDPCLCVS_RESGRPNUM,
        PMRDPCLCVS_STORAGE_SIZE,
        PMRDPCLCVS_SWAP_SIZE,
        PMRDPCLCVS_TYPE,
        PMRDPCLSWS_IMAGEID,
        PMRDPCLSWS_MONITORING,
        PMRDPCLSWS_SWIDS,
        PMRDPCLVSRV_DELETE_MPNUM,
        PMRDPCLVSRV_MPNUM,
        PMRDPCLVSRV_NOTIFY_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_MODIFY_RESERVATION implements Classification {
        PMRDP_SR_MODIFY_RESERVATION
        {
            @Override
            public String toString() {
                return "PMRDP_SR_MODIFY_RESERVATION";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_MODIFY_RESERVATION implements ClassificationAttribute {
        PMRDPCLCPR_DESCRIPTION,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLVSRV_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_REMOVE_SERVER implements Classification {
        PMRDP_SR_REMOVE_SERVER
        {
            @Override
            public String toString() {
                return "PMRDP_SR_REMOVE_SERVER";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_REMOVE_SERVER implements ClassificationAttribute {
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVS_VSNODEID,
        PMRDPCLVSRV_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_CANCEL_PROJECT implements Classification {
        PMRDP_SR_CANCEL_PROJECT
        {
            @Override
            public String toString() {
                return "PMRDP_SR_CANCEL_PROJECT";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_CANCEL_PROJECT implements ClassificationAttribute {
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLVSRV_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_MODIFY_SERVER implements Classification {
        PMRDP_SR_MODIFY_SERVER
        {
            @Override
            public String toString() {
                return "PMRDP_SR_MODIFY_SERVER";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_MODIFY_SERVER implements ClassificationAttribute {
        ;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_MODIFY_SERVER_RESOURCES implements Classification {
        PMRDP_SR_MODIFY_SERVER_RESOURCES
        {
            @Override
            public String toString() {
                return "PMRDP_SR_MODIFY_SERVER_RESOURCES";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_MODIFY_SERVER_RESOURCES implements ClassificationAttribute {
        PMRDPCLCPR_DESCRIPTION,
        PMRDPCLCPR_PERSONGROUP,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVS_MEMORY,
        PMRDPCLCVS_NUMBER_CPUS,
        PMRDPCLCVS_NUMBER_PCPUS,
        PMRDPCLCVS_STORAGE_SIZE,
        PMRDPCLCVS_SWAP_SIZE,
        PMRDPCLCVS_VSNODEID,
        PMRDPCLVSRV_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_SERVEROP implements Classification {
        PMRDP_SR_SERVEROP
        {
            @Override
            public String toString() {
                return "PMRDP_SR_SERVEROP";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_SERVEROP implements ClassificationAttribute {
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVS_VSNODEID,
        PMRDPCLVSRV_MPNUM,
        PMRDPOPTYPE;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_DELETEVSI implements Classification {
        PMRDP_SR_DELETEVSI
        {
            @Override
            public String toString() {
                return "PMRDP_SR_DELETEVSI";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_DELETEVSI implements ClassificationAttribute {
        PMRDPCLCPR_PERSONGROUP,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVSIMG_VSINODEID,
        PMRDPCLCVS_NAME,
        PMRDPCLCVS_RESGRPNUM,
        PMRDPCLVSRV_MPNUM;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_RESTOREC implements Classification {
        PMRDP_SR_RESTOREC
        {
            @Override
            public String toString() {
                return "PMRDP_SR_RESTOREC";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_RESTOREC implements ClassificationAttribute {
        PMRDPCLCPR_PERSONGROUP,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVICEDEFINITIONNUM,
        PMRDPCLCPR_SERVICEDEFINITIONREVISION,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCSWS_SWSTACKID,
        PMRDPCLCVSIMG_VSINODEID,
        PMRDPCLCVS_MEMORY,
        PMRDPCLCVS_NAME,
        PMRDPCLCVS_NUMBER_CPUS,
        PMRDPCLCVS_RESGRPNUM,
        PMRDPCLCVS_TEMPLATE_NAME,
        PMRDPCLCVS_TPMDCMID_TEMPLATE,
        PMRDPCLCVS_TYPE,
        PMRDPCLVSRV_MPNUM,
        VMWARE_DATASTORE,
        VMWARE_FOLDER,
        VMWARE_HOSTPLATFORM,
        VMWARE_RESOURCEPOOL;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_RESTORER implements Classification {
        PMRDP_SR_RESTORER
        {
            @Override
            public String toString() {
                return "PMRDP_SR_RESTORER";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_RESTORER implements ClassificationAttribute {
        PMRDPCLCPR_PERSONGROUP,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVICEDEFINITIONNUM,
        PMRDPCLCPR_SERVICEDEFINITIONREVISION,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVSIMG_VSINODEID,
        PMRDPCLCVS_NAME,
        PMRDPCLCVS_RESGRPNUM,
        PMRDPCLCVS_VSNODEID,
        PMRDPCLVSRV_MPNUM,
        VMWARE_DATASTORE,
        VMWARE_FOLDER,
        VMWARE_HOSTPLATFORM,
        VMWARE_RESOURCEPOOL;
    }
    /**
     * @generated
     */
    public enum PMRDP_SR_SAVE implements Classification {
        PMRDP_SR_SAVE
        {
            @Override
            public String toString() {
                return "PMRDP_SR_SAVE";
            }
        };
    }
    /**
     * @generated
     */
    public enum A_PMRDP_SR_SAVE implements ClassificationAttribute {
        PMRDPCLCPR_PERSONGROUP,
        PMRDPCLCPR_PROJECTNAME,
        PMRDPCLCPR_SERVICEDEFINITIONNUM,
        PMRDPCLCPR_SERVICEDEFINITIONREVISION,
        PMRDPCLCPR_SERVICEINSTANCEID,
        PMRDPCLCVSIMG_DESCRIPTION,
        PMRDPCLCVSIMG_NAME,
        PMRDPCLCVS_NAME,
        PMRDPCLCVS_RESGRPNUM,
        PMRDPCLCVS_VSNODEID,
        PMRDPCLVSRV_MPNUM,
        VMWARE_DATASTORE,
        VMWARE_FOLDER,
        VMWARE_HOSTPLATFORM,
        VMWARE_RESOURCEPOOL;
    }
}
