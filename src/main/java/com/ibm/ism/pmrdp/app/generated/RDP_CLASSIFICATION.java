package com.ibm.ism.pmrdp.app.generated;

import com.ibm.ism.pmzhb.app.generated.interfaces.Classification;
import com.ibm.ism.pmzhb.app.generated.interfaces.ClassificationAttribute;

/**
 * Each nested enum pair here is one classification and its attributes: a single-constant enum
 * implementing Classification, followed by an A_-prefixed enum implementing
 * ClassificationAttribute that lists the attribute names for it.
 */
public interface RDP_CLASSIFICATION {

    // software install
    public enum PMRDP_SR_SWINSTALL implements Classification {
		/**
		 * The only constant of this enum; its string form is the classification name, so this type
		 * can only ever stand for one classification.
		 */
		PMRDP_SR_SWINSTALL {
			// The override returns a fixed literal rather than relying on the default enum name,
			// so the string handed out stays put even if the constant is renamed; keep the literal
			// and the identifier identical.
			@Override
			public String toString() {
				// This literal must match the enclosing enum name and the attribute enum
				// A_PMRDP_SR_SWINSTALL, which is named after it.
				return "PMRDP_SR_SWINSTALL";
			}
		}
	}

	/**
	 * Attributes for classification PMRDP_SR_SWINSTALL.
	 */
	public enum A_PMRDP_SR_SWINSTALL implements ClassificationAttribute {
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * vsnode id
		 */
		PMRDPCLCVS_VSNODEID,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * operation type
		 */
		PMRDPOPTYPE
	}
    // End of PMRDP_SR_SWINSTALL.
    
    // **VmwareImg
    public enum PMRDP_SR_REG_VMWAREIMAGE implements Classification {
    	/**
    	 * Single constant; toString below pins its string to the classification name.
    	 */
    	PMRDP_SR_REG_VMWAREIMAGE {
			@Override
			public String toString() {
				// Keep this literal equal to the constant name; the attribute enum below is named
				// by prefixing it with A_.
				return "PMRDP_SR_REG_VMWAREIMAGE";
			}
		}
    }
    
	/**
	 * These attribute enums use the default Enum toString and name(), so each constant's
	 * identifier is itself the attribute key: renaming a constant changes the key, and the
	 * declaration order sets the ordinals.
	 */
	public enum A_PMRDP_SR_REG_VMWAREIMAGE implements ClassificationAttribute {
		/**
		 * The PMRDPCLCVSIMG_ image values and the PMRDPCLCVS_ server values below are separate
		 * keys that share a suffix, so MEMORY, NUMBER_CPUS, NUMBER_PCPUS and STORAGE_SIZE each
		 * appear twice with different prefixes.
		 */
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
		PMRDPCLCVS_RESGRPNUM,
		PMRDPCLCVS_STORAGE_SIZE,
		/**
		 * This set differs from the PowerVM one: it has ADMINPWD, OS_FAMILY, OS_VERSION and
		 * PRODUCT_KEY where PowerVM has ROOTPWD, SEARCHKEY and USERNAME.
		 */
		PMRDPREGIMG_ADMINPWD,
		PMRDPREGIMG_HV,
		PMRDPREGIMG_OS_FAMILY,
		PMRDPREGIMG_OS_VERSION,
		PMRDPREGIMG_PRODUCT_KEY,
		PMRDPREGIMG_SW_INSTALL_DEV_MOD,
		PMRDPREGIMG_SW_MODULE_DEV_MOD,
		PMRDPREGIMG_SW_RESOURCE_TYPE,
		/**
		 * PMRDP_SR_WF ends every image registration attribute list in this file.
		 */
		PMRDP_SR_WF
	}
	
	// **PowerVmImg
	public enum PMRDP_SR_REG_POWERVMIMAGE implements Classification {
    	/**
    	 * Single constant; its string is pinned to the classification name by the override below.
    	 */
    	PMRDP_SR_REG_POWERVMIMAGE {
			@Override
			public String toString() {
				// Keep equal to the constant name and to the A_ attribute enum suffix.
				return "PMRDP_SR_REG_POWERVMIMAGE";
			}
		}
    }
    
	/**
	 * The constant list matches A_PMRDP_SR_REG_VMIMAGE_VIA_VMC exactly, so a change to one may
	 * need the same change to the other.
	 */
	public enum A_PMRDP_SR_REG_POWERVMIMAGE implements ClassificationAttribute {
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
		PMRDPCLCVS_RESGRPNUM,
		PMRDPCLCVS_STORAGE_SIZE,
		/**
		 * The PMRDPREGIMG_ attributes here are per-hypervisor; this list carries ROOTPWD,
		 * SEARCHKEY and USERNAME.
		 */
		PMRDPREGIMG_HV,
		PMRDPREGIMG_ROOTPWD,
		PMRDPREGIMG_SEARCHKEY,
		PMRDPREGIMG_SW_INSTALL_DEV_MOD,
		PMRDPREGIMG_SW_MODULE_DEV_MOD,
		PMRDPREGIMG_SW_RESOURCE_TYPE,
		PMRDPREGIMG_USERNAME,
		/**
		 * Last entry, shared by all image registration lists.
		 */
		PMRDP_SR_WF
	}

    // **Kvm_Img
    public enum PMRDP_SR_REG_KVMIMAGE implements Classification {
    	/**
    	 * Single constant; string pinned by the override below.
    	 */
    	PMRDP_SR_REG_KVMIMAGE {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_REG_KVMIMAGE";
			}
		}
    }
    //  Attributes for classification KVMIMAGE
    public enum A_PMRDP_SR_REG_KVMIMAGE implements ClassificationAttribute {
		/**
		 * The KVM list has no SW_RESOURCE_TYPE, unlike the VMware and PowerVM lists, and adds
		 * SRT_NAME.
		 */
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
		PMRDPCLCVS_RESGRPNUM,
		PMRDPCLCVS_STORAGE_SIZE,
		PMRDPREGIMG_HV,
		PMRDPREGIMG_OS_FAMILY,
		/**
		 * SRT_NAME appears only in the KVM list.
		 */
		PMRDPREGIMG_SRT_NAME,
		PMRDPREGIMG_SW_INSTALL_DEV_MOD,
		PMRDPREGIMG_SW_MODULE_DEV_MOD,
		/**
		 * Last entry, shared by all image registration lists.
		 */
		PMRDP_SR_WF
	}
	// **End of KVMIMAGE

    // **Xen_Img
    public enum PMRDP_SR_REG_XENIMAGE implements Classification {
    	/**
    	 * Single constant; string pinned by the override below.
    	 */
    	PMRDP_SR_REG_XENIMAGE {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_REG_XENIMAGE";
			}
		}
    }
    //  Attributes for classification XENIMAGE
    public enum A_PMRDP_SR_REG_XENIMAGE implements ClassificationAttribute {
		/**
		 * The Xen list is the only one with file, repository, package path and
		 * delete-target-folder attributes.
		 */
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
		PMRDPCLCVS_RESGRPNUM,
		PMRDPCLCVS_STORAGE_SIZE,
		/**
		 * The Xen-only file handling attributes start here and run to PACKAGE_PATH.
		 */
		PMRDPREGIMG_DEL_TARGET_FOLDPATH,
		PMRDPREGIMG_FILE,
		PMRDPREGIMG_FILE_REPOSITORY,
		PMRDPREGIMG_HV,
		PMRDPREGIMG_OS_FAMILY,
		PMRDPREGIMG_PACKAGE_PATH,
		PMRDPREGIMG_SW_INSTALL_DEV_MOD,
		PMRDPREGIMG_SW_MODULE_DEV_MOD,
		/**
		 * Last entry, shared by all image registration lists.
		 */
		PMRDP_SR_WF
	}
	// **End of Xen_Img

	// create image
	public enum PMRDP_SR_CREATE_SERVER_IMAGE_SMI implements Classification {
		/**
		 * Single constant; the _SMI suffix makes this a classification separate from
		 * PMRDP_SR_CREATE_SERVER_IMAGE, which has the same attributes.
		 */
		PMRDP_SR_CREATE_SERVER_IMAGE_SMI {
			@Override
			public String toString() {
				// Keep the _SMI suffix in the literal; dropping it would collide with the
				// PMRDP_SR_CREATE_SERVER_IMAGE string.
				return "PMRDP_SR_CREATE_SERVER_IMAGE_SMI";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_CREATE_SERVER_IMAGE_SMI.
	 */
	public enum A_PMRDP_SR_CREATE_SERVER_IMAGE_SMI implements ClassificationAttribute {
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * description
		 */
		PMRDPCLCVSIMG_DESCRIPTION,
		/**
		 * image name
		 */
		PMRDPCLCVSIMG_NAME,
		/**
		 * vsnode id
		 */
		PMRDPCLCVS_VSNODEID,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM
	}

	// restore image
	public enum PMRDP_SR_RESTORE_FROM_IMAGE_SMI implements Classification {
		/**
		 * Single constant; unlike the non-SMI restore classification, its attribute list carries
		 * an image id.
		 */
		PMRDP_SR_RESTORE_FROM_IMAGE_SMI {
			@Override
			public String toString() {
				// Keep equal to the constant name, including the _SMI suffix.
				return "PMRDP_SR_RESTORE_FROM_IMAGE_SMI";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_RESTORE_FROM_IMAGE_SMI.
	 */
	public enum A_PMRDP_SR_RESTORE_FROM_IMAGE_SMI implements ClassificationAttribute {
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * image id
		 */
		PMRDPCLCVSIMG_IMG_TPMDCMID,
		/**
		 * vsnode id
		 */
		PMRDPCLCVS_VSNODEID,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM 
	}

	// remove image
	public enum PMRDP_SR_REMOVE_SAVED_IMAGE_SMI implements Classification {
		/**
		 * Single constant; its attribute list carries an image id, which the non-SMI remove
		 * classification lacks.
		 */
		PMRDP_SR_REMOVE_SAVED_IMAGE_SMI {
			@Override
			public String toString() {
				// Keep equal to the constant name, including the _SMI suffix.
				return "PMRDP_SR_REMOVE_SAVED_IMAGE_SMI";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_REMOVE_SAVED_IMAGE_SMI.
	 */
	public enum A_PMRDP_SR_REMOVE_SAVED_IMAGE_SMI implements ClassificationAttribute {
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * image id
		 */
		PMRDPCLCVSIMG_IMG_TPMDCMID,
		/**
		 * vsnode id
		 */
		PMRDPCLCVS_VSNODEID,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM 
	}


	// new project from saved image
	public enum PMRDP_SR_CREATE_PROJECT_FROM_SAVED_IMAGE implements Classification {
		/**
		 * Single constant; its attribute list is the create-project set plus the two on-exit image
		 * flags.
		 */
		PMRDP_SR_CREATE_PROJECT_FROM_SAVED_IMAGE {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_CREATE_PROJECT_FROM_SAVED_IMAGE";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_CREATE_PROJECT_FROM_SAVED_IMAGE.
	 */
	public enum A_PMRDP_SR_CREATE_PROJECT_FROM_SAVED_IMAGE implements ClassificationAttribute {
		/**
		 * project description
		 */
		PMRDPCLCPR_DESCRIPTION,
		/**
		 * keep existing images on exit
		 */
		PMRDPCLCPR_KEEP_EXISTING_IMAGES_ON_EXIT,
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project account
		 */
		PMRDPCLCPR_PROJECTACCOUNT,
		/**
		 * project id
		 */
		PMRDPCLCPR_PROJECTID,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * save images on exit
		 */
		PMRDPCLCPR_SAVE_IMAGES_ON_EXIT, 
		/**
		 * number of servers
		 */
		PMRDPCLCPR_SERVERQTY,
		/**
		 * service definition num
		 */
		PMRDPCLCPR_SERVICEDEFINITIONNUM,
		/**
		 * service definition revision
		 */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * memory size
		 */
		PMRDPCLCVS_MEMORY,
		/**
		 * number of cpus
		 */
		PMRDPCLCVS_NUMBER_CPUS,
		/**
		 * number of pcpus
		 */
		PMRDPCLCVS_NUMBER_PCPUS,
		/**
		 * resource group name
		 */
		PMRDPCLCVS_RESGRPNAME,
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,
		/**
		 * storage size
		 */
		PMRDPCLCVS_STORAGE_SIZE,
		/**
		 * swap size
		 */
		PMRDPCLCVS_SWAP_SIZE,
		/**
		 * server type
		 */
		PMRDPCLCVS_TYPE,
		/**
		 * image id
		 */
		PMRDPCLSWS_IMAGEID,
		/**
		 * monitoring state 
		 */
		PMRDPCLSWS_MONITORING,
		/**
		 * software resource id
		 */
		PMRDPCLSWS_SWIDS,
		/**
		 * delete MPnum
		 */
		PMRDPCLVSRV_DELETE_MPNUM,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * notify MPnum
		 */
		PMRDPCLVSRV_NOTIFY_MPNUM
	}

	// new server from saved image
	public enum PMRDP_SR_ADD_SERVER_FROM_SAVED_IMAGE implements Classification {
		/**
		 * Single constant; its attribute list is the add-server set shared with the VMware, Xen,
		 * zLinux, KVM and LPAR add classifications.
		 */
		PMRDP_SR_ADD_SERVER_FROM_SAVED_IMAGE {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_ADD_SERVER_FROM_SAVED_IMAGE";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_ADD_SERVER_FROM_SAVED_IMAGE.
	 */
	public enum A_PMRDP_SR_ADD_SERVER_FROM_SAVED_IMAGE implements ClassificationAttribute {
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * number of servers
		 */
		PMRDPCLCPR_SERVERQTY,
		/**
		 * service definition num
		 */
		PMRDPCLCPR_SERVICEDEFINITIONNUM,
		/**
		 * service definition revision
		 */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * memory size
		 */
		PMRDPCLCVS_MEMORY,
		/**
		 * number of cpus
		 */
		PMRDPCLCVS_NUMBER_CPUS,
		/**
		 * number of pcpus
		 */
		PMRDPCLCVS_NUMBER_PCPUS,
		/**
		 * resource group name
		 */
		PMRDPCLCVS_RESGRPNAME,
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,
		/**
		 * storage size
		 */
		PMRDPCLCVS_STORAGE_SIZE,
		/**
		 * swap size
		 */
		PMRDPCLCVS_SWAP_SIZE,
		/**
		 * server type
		 */
		PMRDPCLCVS_TYPE,
		/**
		 * image id
		 */
		PMRDPCLSWS_IMAGEID,
		/**
		 * monitoring state 
		 */
		PMRDPCLSWS_MONITORING,
		/**
		 * software resource id
		 */
		PMRDPCLSWS_SWIDS,
		/**
		 * delete MPnum
		 */
		PMRDPCLVSRV_DELETE_MPNUM,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * notify MPnum
		 */
		PMRDPCLVSRV_NOTIFY_MPNUM
	}

	// remove multiple images 
	public enum PMRDP_SR_REMOVE_MULTIPLE_SAVED_IMAGES_SMI implements Classification {
		/**
		 * Single constant; its attribute list is the only one here keyed by an operation JP number
		 * instead of a service instance id.
		 */
		PMRDP_SR_REMOVE_MULTIPLE_SAVED_IMAGES_SMI {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_REMOVE_MULTIPLE_SAVED_IMAGES_SMI";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_REMOVE_MULTIPLE_SAVED_IMAGES_SMI.
	 */
	public enum A_PMRDP_SR_REMOVE_MULTIPLE_SAVED_IMAGES_SMI implements ClassificationAttribute {
		/**
		 * operation JP number
		 */
		PMRDPCLCPR_OPERATION_JPNUM,
		/**
		 * post approval subworkflow name
		 */
		PMRDP_SR_CUST_POST_APPR_SUBWF_NAME
	}

	// new project for lpar server from vmc
	public enum PMRDP_SR_CREATE_PROJECT_VMC_LPAR_SERVER implements Classification {
		/**
		 * Single constant; it has the same attribute set as the other create-project
		 * classifications but without the on-exit image flags.
		 */
		PMRDP_SR_CREATE_PROJECT_VMC_LPAR_SERVER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_CREATE_PROJECT_VMC_LPAR_SERVER";
			}
		}
	}
	
	/**
	 * Attributes for classification PMRDP_SR_CREATE_PROJECT_VMC_LPAR_SERVER.
	 */
	public enum A_PMRDP_SR_CREATE_PROJECT_VMC_LPAR_SERVER implements ClassificationAttribute {
		/** 
		 * project description
		 */
		PMRDPCLCPR_DESCRIPTION,
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project account
		 */
		PMRDPCLCPR_PROJECTACCOUNT,
		/**
		 * project id
		 */
		PMRDPCLCPR_PROJECTID,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * number of servers
		 */
		PMRDPCLCPR_SERVERQTY,
		/**
		 * service definition num
		 */
		PMRDPCLCPR_SERVICEDEFINITIONNUM,
		/**
		 * service definition revision 
		 */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * memory size
		 */
		PMRDPCLCVS_MEMORY,
		/**
		 * number of cpus
		 */
		PMRDPCLCVS_NUMBER_CPUS,
		/**
		 * number of pcpus
		 */
		PMRDPCLCVS_NUMBER_PCPUS,
		/**
		 * resource group name
		 */
		PMRDPCLCVS_RESGRPNAME,
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,
		/**
		 * storage size
		 */
		PMRDPCLCVS_STORAGE_SIZE,
		/**
		 * swap size
		 */
		PMRDPCLCVS_SWAP_SIZE,
		/**
		 * server type
		 */
		PMRDPCLCVS_TYPE,
		/**
		 * image id
		 */
		PMRDPCLSWS_IMAGEID,
		/**
		 * monitoring state 
		 */
		PMRDPCLSWS_MONITORING,
		/**
		 * software resource id
		 */
		PMRDPCLSWS_SWIDS,
		/**
		 * delete MPnum
		 */
		PMRDPCLVSRV_DELETE_MPNUM,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * notify MPnum
		 */
		PMRDPCLVSRV_NOTIFY_MPNUM
	}

	// new server for lpar server from vmc
	public enum PMRDP_SR_ADD_VMC_LPAR_SERVER implements Classification {
		/**
		 * Single constant; same attribute set as the other add-server classifications.
		 */
		PMRDP_SR_ADD_VMC_LPAR_SERVER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_ADD_VMC_LPAR_SERVER";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_ADD_VMC_LPAR_SERVER.
	 */
	public enum A_PMRDP_SR_ADD_VMC_LPAR_SERVER implements ClassificationAttribute {
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * number of servers
		 */
		PMRDPCLCPR_SERVERQTY,
		/**
		 * service definition num
		 */
		PMRDPCLCPR_SERVICEDEFINITIONNUM,
		/**
		 * service definition revision 
		 */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * memory size
		 */
		PMRDPCLCVS_MEMORY,
		/**
		 * number of cpus
		 */
		PMRDPCLCVS_NUMBER_CPUS,
		/**
		 * number of pcpus
		 */
		PMRDPCLCVS_NUMBER_PCPUS,
		/**
		 * resource group name
		 */
		PMRDPCLCVS_RESGRPNAME,
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,
		/**
		 * storage size
		 */
		PMRDPCLCVS_STORAGE_SIZE,
		/**
		 * swap size
		 */
		PMRDPCLCVS_SWAP_SIZE,
		/**
		 * server type
		 */
		PMRDPCLCVS_TYPE,
		/**
		 * image id
		 */
		PMRDPCLSWS_IMAGEID,
		/**
		 * monitoring state 
		 */
		PMRDPCLSWS_MONITORING,
		/**
		 * software resource id
		 */
		PMRDPCLSWS_SWIDS,
		/**
		 * delete MPnum
		 */
		PMRDPCLVSRV_DELETE_MPNUM,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * notify MPnum
		 */
		PMRDPCLVSRV_NOTIFY_MPNUM
	}

	// register image via vmc
	public enum PMRDP_SR_REG_VMIMAGE_VIA_VMC implements Classification {
		/**
		 * Single constant; its attribute list mirrors the PowerVM registration list.
		 */
		PMRDP_SR_REG_VMIMAGE_VIA_VMC {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_REG_VMIMAGE_VIA_VMC";
			}
		}
	}

	/**
	 * Attributes for classification PMRDP_SR_REG_VMIMAGE_VIA_VMC.
	 */
	public enum A_PMRDP_SR_REG_VMIMAGE_VIA_VMC implements ClassificationAttribute {
		/**
		 * Same constants, in the same order, as A_PMRDP_SR_REG_POWERVMIMAGE.
		 */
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
		PMRDPCLCVS_RESGRPNUM,
		PMRDPCLCVS_STORAGE_SIZE,
		PMRDPREGIMG_HV,
		PMRDPREGIMG_ROOTPWD,
		PMRDPREGIMG_SEARCHKEY,
		PMRDPREGIMG_SW_INSTALL_DEV_MOD,
		PMRDPREGIMG_SW_MODULE_DEV_MOD,
		PMRDPREGIMG_SW_RESOURCE_TYPE,
		PMRDPREGIMG_USERNAME,
		PMRDP_SR_WF
	}

    // VS meeting
    public enum PMRDP_SR_VS_MTG implements Classification {
		/**
		 * Single constant; string pinned by the override below.
		 */
		PMRDP_SR_VS_MTG {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_VS_MTG";
			}
		}
	}

    /**
     * No attributes are declared, so values() on this enum returns an empty array.
     */
    public enum A_PMRDP_SR_VS_MTG implements ClassificationAttribute {
    }
    
    // manage users
    public enum PMRDP_SR_MANAGE_USERS implements Classification {
		/**
		 * Single constant; string pinned by the override below.
		 */
		PMRDP_SR_MANAGE_USERS {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_MANAGE_USERS";
			}
		}
	}

    /**
     * No attributes are declared; values() is empty.
     */
    public enum A_PMRDP_SR_MANAGE_USERS implements ClassificationAttribute {
    }
    
    // Image
    public enum PMRDPCLCVSIMG implements Classification {
		/**
		 * This constant names a data classification rather than a PMRDP_SR_ request, and its
		 * attribute list below includes PMZHB_SOURCE_TOKEN.
		 */
		PMRDPCLCVSIMG {
			@Override
			public String toString() {
				// Keep equal to the constant name; attribute constants elsewhere start with the
				// same prefix, but this literal is the classification itself.
				return "PMRDPCLCVSIMG";
			}
		}
	}

    //  Attributes for classification PMRDPCLCVSIMG.
	public enum A_PMRDPCLCVSIMG implements ClassificationAttribute {
		/**
		 * PMRDPCLCSWS_SWSTACKID uses the CSWS prefix; the PMRDPCLSWS_ keys in other lists are
		 * different strings.
		 */
		PMRDPCLCSWS_SWSTACKID,
		PMRDPCLCVSIMG_DESCRIPTION,
		PMRDPCLCVSIMG_IMG_TPMDCMID,
		PMRDPCLCVSIMG_NAME,
		PMRDPCLCVS_DISPOSITION,
		PMRDPCLCVS_HOSTPLATFORM,
		PMRDPCLCVS_IDENTITY,
		PMRDPCLCVS_MEMORY,
		PMRDPCLCVS_NAME,
		PMRDPCLCVS_NUMBER_CPUS,
		PMRDPCLCVS_PASSWORD,
		PMRDPCLCVS_RESGRPNUM,
		PMRDPCLCVS_SOFTWARE_STACK_NAME,
		PMRDPCLCVS_TEMPLATE_NAME,
		PMRDPCLCVS_TPMDCMID_BOOTSERVER,
		PMRDPCLCVS_TPMDCMID_PLATFORM,
		PMRDPCLCVS_TPMDCMID_TEMPLATE,
		PMRDPCLCVS_TPMDCMID_VSERVER,
		PMRDPCLCVS_TYPE,
		PMRDPCLCVS_USERNAME,
		/**
		 * PMZHB_SOURCE_TOKEN appears in each PMRDPCL data classification list, and it carries the
		 * PMZHB prefix, not PMRDP.
		 */
		PMZHB_SOURCE_TOKEN
	}
	// **End of PMRDPCLCVSIMG

	// VS instance
    public enum PMRDPCLCVSINST implements Classification {
		/**
		 * Single constant; its attribute list holds only the identity and source token.
		 */
		PMRDPCLCVSINST {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDPCLCVSINST";
			}
		}
	}

	//  Attributes for classification PMRDPCLCVSINST.
	public enum A_PMRDPCLCVSINST implements ClassificationAttribute {
		/**
		 * Only two attributes are listed for an instance.
		 */
		PMRDPCLCVS_IDENTITY,
		PMZHB_SOURCE_TOKEN
	}
	// **End of PMRDPCLCVSINST

    // GUI PARA
    public enum PMRDP_GUI_PARAMETERS implements Classification {
		/**
		 * Single constant; its attributes use the PMRDP_SR_VS and PMRDP_SR_VSI prefixes, not the
		 * PMRDPCLCVS keys used elsewhere.
		 */
		PMRDP_GUI_PARAMETERS {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_GUI_PARAMETERS";
			}
		}
	}

    //  Attributes for classification PMRDP_GUI_PARAMETERS.
	public enum A_PMRDP_GUI_PARAMETERS implements ClassificationAttribute {
		/**
		 * The VSI and VS memory and CPU keys are separate pairs; the names differ only by the
		 * letter I.
		 */
		PMRDP_SR_VSI_MEMORY,
		PMRDP_SR_VSI_NUMBER_CPUS,
		PMRDP_SR_VS_MEMORY,
		PMRDP_SR_VS_NUMBER_CPUS
	}
    // End of PMRDP_GUI_PARA.

	// RESOURCE SCHEDULING
    public enum PMRDP_SR_RESSCHED implements Classification {
		/**
		 * Single constant; string pinned by the override below.
		 */
		PMRDP_SR_RESSCHED {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_RESSCHED";
			}
		}
	}

	/**
	 * Attributes for classification PMRDP_SR_RESSCHED.
	 */
	public enum A_PMRDP_SR_RESSCHED implements ClassificationAttribute {
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * service definition num
		 */
		PMRDPCLCPR_SERVICEDEFINITIONNUM,
		/**
		 * service definition revision 
		 */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * VS name
		 */
		PMRDPCLCVS_NAME,
		/**
		 * VS node id
		 */
		PMRDPCLCVS_VSNODEID,
		/**
		 * MPnumber
		 */
		PMRDPCLVSRV_MPNUM
	}
    // END OF RESSCHED

	// backup and restore
    public enum PMRDP_SR_BACKUP_RESTORE implements Classification {
		/**
		 * Single constant; its attribute enum below is empty.
		 */
		PMRDP_SR_BACKUP_RESTORE {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_BACKUP_RESTORE";
			}
		}
	}

	/**
	 * Attributes for classification PMRDP_SR_BACKUP_RESTORE.
	 */
	public enum A_PMRDP_SR_BACKUP_RESTORE implements ClassificationAttribute {
	}
    // END OF BR

	// create image
	public enum PMRDP_SR_CREATE_SERVER_IMAGE implements Classification {
		/**
		 * Single constant; shares its attribute set with the _SMI variant but is a separate
		 * classification string.
		 */
		PMRDP_SR_CREATE_SERVER_IMAGE {
			@Override
			public String toString() {
				// Keep equal to the constant name, without a suffix.
				return "PMRDP_SR_CREATE_SERVER_IMAGE";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_CREATE_SERVER_IMAGE.
	 */
	public enum A_PMRDP_SR_CREATE_SERVER_IMAGE implements ClassificationAttribute {
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * description
		 */
		PMRDPCLCVSIMG_DESCRIPTION,
		/**
		 * image name
		 */
		PMRDPCLCVSIMG_NAME,
		/**
		 * vsnode id, matching the other lists that use this key.
		 */
		PMRDPCLCVS_VSNODEID,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM
	}
	// end of CREATE IMAGE

	// restore image
	public enum PMRDP_SR_RESTORE_FROM_IMAGE implements Classification {
		/**
		 * Single constant; unlike the _SMI variant, its attribute list has no image id.
		 */
		PMRDP_SR_RESTORE_FROM_IMAGE {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_RESTORE_FROM_IMAGE";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_RESTORE_FROM_IMAGE.
	 */
	public enum A_PMRDP_SR_RESTORE_FROM_IMAGE implements ClassificationAttribute {
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * VS node id
		 */
		PMRDPCLCVS_VSNODEID,
		/**
		 * MPnumber
		 */
		PMRDPCLVSRV_MPNUM 
	}
	// end of RESTORE IMAGE

	// remove image
	public enum PMRDP_SR_REMOVE_SAVED_IMAGE implements Classification {
		/**
		 * Single constant; unlike the _SMI variant, its attribute list has no image id.
		 */
		PMRDP_SR_REMOVE_SAVED_IMAGE {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_REMOVE_SAVED_IMAGE";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_REMOVE_SAVED_IMAGE.
	 */
	public enum A_PMRDP_SR_REMOVE_SAVED_IMAGE implements ClassificationAttribute {
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * VS node id
		 */
		PMRDPCLCVS_VSNODEID,
		/**
		 * MPnumber
		 */
		PMRDPCLVSRV_MPNUM 
	}
	// end of REMOVE SAVED IMAGE

	// VMware service creation
	public enum PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER implements Classification {
		/**
		 * Single constant; same create-project attribute set as the LPAR, Xen, zLinux and KVM
		 * variants.
		 */
		PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER";
			}
		}
	}
	
	/**
	 * Attributes for classification PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.
	 */
	public enum A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER implements ClassificationAttribute {
		/**
		 * project description
		 */
		PMRDPCLCPR_DESCRIPTION,
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project account
		 */
		PMRDPCLCPR_PROJECTACCOUNT,
		/**
		 * project id
		 */
		PMRDPCLCPR_PROJECTID,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * number of servers
		 */
		PMRDPCLCPR_SERVERQTY,
		/**
		 * service definition num
		 */
		PMRDPCLCPR_SERVICEDEFINITIONNUM,
		/**
		 * service definition revision 
		 */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * memory size
		 */
		PMRDPCLCVS_MEMORY,
		/**
		 * number of cpus
		 */
		PMRDPCLCVS_NUMBER_CPUS,
		/**
		 * number of pcpus
		 */
		PMRDPCLCVS_NUMBER_PCPUS,
		/**
		 * resource group name
		 */
		PMRDPCLCVS_RESGRPNAME,
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,
		/**
		 * storage size
		 */
		PMRDPCLCVS_STORAGE_SIZE,
		/**
		 * swap size
		 */
		PMRDPCLCVS_SWAP_SIZE,
		/**
		 * server type
		 */
		PMRDPCLCVS_TYPE,
		/**
		 * image id
		 */
		PMRDPCLSWS_IMAGEID,
		/**
		 * monitoring state 
		 */
		PMRDPCLSWS_MONITORING,
		/**
		 * software resource id
		 */
		PMRDPCLSWS_SWIDS,
		/**
		 * delete MPnum
		 */
		PMRDPCLVSRV_DELETE_MPNUM,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * notify MPnum
		 */
		PMRDPCLVSRV_NOTIFY_MPNUM
	}

	// LPAR server service creation
	public enum PMRDP_SR_CREATE_PROJECT_LPAR_SERVER implements Classification {
		/**
		 * Single constant; same create-project attribute set as its siblings.
		 */
		PMRDP_SR_CREATE_PROJECT_LPAR_SERVER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_CREATE_PROJECT_LPAR_SERVER";
			}
		}
	}
	
	/**
	 * Attributes for classification PMRDP_SR_CREATE_PROJECT_LPAR_SERVER.
	 */
	public enum A_PMRDP_SR_CREATE_PROJECT_LPAR_SERVER implements ClassificationAttribute {
		/**
		 * project description
		 */
		PMRDPCLCPR_DESCRIPTION,
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project account
		 */
		PMRDPCLCPR_PROJECTACCOUNT,
		/**
		 * project id
		 */
		PMRDPCLCPR_PROJECTID,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * number of servers
		 */
		PMRDPCLCPR_SERVERQTY,
		/**
		 * service definition num
		 */
		PMRDPCLCPR_SERVICEDEFINITIONNUM,
		/**
		 * service definition revision 
		 */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * memory size
		 */
		PMRDPCLCVS_MEMORY,
		/**
		 * number of cpus
		 */
		PMRDPCLCVS_NUMBER_CPUS,
		/**
		 * number of pcpus
		 */
		PMRDPCLCVS_NUMBER_PCPUS,
		/**
		 * resource group name
		 */
		PMRDPCLCVS_RESGRPNAME,
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,
		/**
		 * storage size
		 */
		PMRDPCLCVS_STORAGE_SIZE,
		/**
		 * swap size
		 */
		PMRDPCLCVS_SWAP_SIZE,
		/**
		 * server type
		 */
		PMRDPCLCVS_TYPE,
		/**
		 * image id
		 */
		PMRDPCLSWS_IMAGEID,
		/**
		 * monitoring state 
		 */
		PMRDPCLSWS_MONITORING,
		/**
		 * software resource id
		 */
		PMRDPCLSWS_SWIDS,
		/**
		 * delete MPnum
		 */
		PMRDPCLVSRV_DELETE_MPNUM,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * notify MPnum
		 */
		PMRDPCLVSRV_NOTIFY_MPNUM
	}

	// CREATE PROJECT XEN SERVER
	public enum PMRDP_SR_CREATE_PROJECT_XEN_SERVER implements Classification {
		/**
		 * Single constant; same create-project attribute set as its siblings.
		 */
		PMRDP_SR_CREATE_PROJECT_XEN_SERVER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_CREATE_PROJECT_XEN_SERVER";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_CREATE_PROJECT_XEN_SERVER.
	 */
	public enum A_PMRDP_SR_CREATE_PROJECT_XEN_SERVER implements ClassificationAttribute {
		/**
		 * project description
		 */
		PMRDPCLCPR_DESCRIPTION,
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project account
		 */
		PMRDPCLCPR_PROJECTACCOUNT,
		/**
		 * project id
		 */
		PMRDPCLCPR_PROJECTID,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * number of servers
		 */
		PMRDPCLCPR_SERVERQTY,
		/**
		 * service definition num
		 */
		PMRDPCLCPR_SERVICEDEFINITIONNUM,
		/**
		 * service definition revision
		 */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * memory size
		 */
		PMRDPCLCVS_MEMORY,
		/**
		 * number of cpus
		 */
		PMRDPCLCVS_NUMBER_CPUS,
		/**
		 * number of pcpus
		 */
		PMRDPCLCVS_NUMBER_PCPUS,
		/**
		 * resource group name
		 */
		PMRDPCLCVS_RESGRPNAME,
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,
		/**
		 * storage size
		 */
		PMRDPCLCVS_STORAGE_SIZE,
		/**
		 * swap size
		 */
		PMRDPCLCVS_SWAP_SIZE,
		/**
		 * server type
		 */
		PMRDPCLCVS_TYPE,
		/**
		 * image id
		 */
		PMRDPCLSWS_IMAGEID,
		/**
		 * monitoring state 
		 */
		PMRDPCLSWS_MONITORING,
		/**
		 * software resource id
		 */
		PMRDPCLSWS_SWIDS,
		/**
		 * delete MPnum
		 */
		PMRDPCLVSRV_DELETE_MPNUM,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * notify MPnum
		 */
		PMRDPCLVSRV_NOTIFY_MPNUM
	}

	// CREATE PROJECT ZLINUX SERVER
	public enum PMRDP_SR_CREATE_PROJECT_ZLINUX_SERVER implements Classification {
		/**
		 * Single constant; same create-project attribute set as its siblings.
		 */
		PMRDP_SR_CREATE_PROJECT_ZLINUX_SERVER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_CREATE_PROJECT_ZLINUX_SERVER";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_CREATE_PROJECT_ZLINUX_SERVER.
	 */
	public enum A_PMRDP_SR_CREATE_PROJECT_ZLINUX_SERVER implements ClassificationAttribute {
		/**
		 * project description
		 */
		PMRDPCLCPR_DESCRIPTION,
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project account
		 */
		PMRDPCLCPR_PROJECTACCOUNT,
		/**
		 * project id
		 */
		PMRDPCLCPR_PROJECTID,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * number of servers
		 */
		PMRDPCLCPR_SERVERQTY,
		/**
		 * service definition num
		 */
		PMRDPCLCPR_SERVICEDEFINITIONNUM,
		/**
		 * service definition revision 
		 */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * memory size
		 */
		PMRDPCLCVS_MEMORY,
		/**
		 * number of cpus
		 */
		PMRDPCLCVS_NUMBER_CPUS,
		/**
		 * number of pcpus
		 */
		PMRDPCLCVS_NUMBER_PCPUS,
		/**
		 * resource group name
		 */
		PMRDPCLCVS_RESGRPNAME,
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,
		/**
		 * storage size
		 */
		PMRDPCLCVS_STORAGE_SIZE,
		/**
		 * swap size
		 */
		PMRDPCLCVS_SWAP_SIZE,
		/**
		 * server type
		 */
		PMRDPCLCVS_TYPE,
		/**
		 * image id
		 */
		PMRDPCLSWS_IMAGEID,
		/**
		 * monitoring state 
		 */
		PMRDPCLSWS_MONITORING,
		/**
		 * software resource id
		 */
		PMRDPCLSWS_SWIDS,
		/**
		 * delete MPnum
		 */
		PMRDPCLVSRV_DELETE_MPNUM,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * notify MPnum
		 */
		PMRDPCLVSRV_NOTIFY_MPNUM
	}

	// CREATE PROJECT KVM SERVER
	public enum PMRDP_SR_CREATE_PROJECT_KVM_SERVER implements Classification {
		/**
		 * Single constant; same create-project attribute set as its siblings.
		 */
		PMRDP_SR_CREATE_PROJECT_KVM_SERVER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_CREATE_PROJECT_KVM_SERVER";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_CREATE_PROJECT_KVM_SERVER.
	 */
	public enum A_PMRDP_SR_CREATE_PROJECT_KVM_SERVER implements ClassificationAttribute {
		/**
		 * project description
		 */
		PMRDPCLCPR_DESCRIPTION,
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project account
		 */
		PMRDPCLCPR_PROJECTACCOUNT,
		/**
		 * project id
		 */
		PMRDPCLCPR_PROJECTID,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * number of servers
		 */
		PMRDPCLCPR_SERVERQTY,
		/**
		 * service definition num
		 */
		PMRDPCLCPR_SERVICEDEFINITIONNUM,
		/**
		 * service definition revision 
		 */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * memory size
		 */
		PMRDPCLCVS_MEMORY,
		/**
		 * number of cpus
		 */
		PMRDPCLCVS_NUMBER_CPUS,
		/**
		 * number of pcpus
		 */
		PMRDPCLCVS_NUMBER_PCPUS,
		/**
		 * resource group name
		 */
		PMRDPCLCVS_RESGRPNAME,
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,
		/**
		 * storage size
		 */
		PMRDPCLCVS_STORAGE_SIZE,
		/**
		 * swap size
		 */
		PMRDPCLCVS_SWAP_SIZE,
		/**
		 * server type
		 */
		PMRDPCLCVS_TYPE,
		/**
		 * image id
		 */
		PMRDPCLSWS_IMAGEID,
		/**
		 * monitoring state 
		 */
		PMRDPCLSWS_MONITORING,
		/**
		 * software resource id
		 */
		PMRDPCLSWS_SWIDS,
		/**
		 * delete MPnum
		 */
		PMRDPCLVSRV_DELETE_MPNUM,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * notify MPnum
		 */
		PMRDPCLVSRV_NOTIFY_MPNUM
	}

    // manage image
    public enum PMRDP_SR_MANAGE_IMAGE_LIBRARY implements Classification {
		/**
		 * Single constant; its attribute enum below is empty.
		 */
		PMRDP_SR_MANAGE_IMAGE_LIBRARY {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_MANAGE_IMAGE_LIBRARY";
			}
		}
	}

	/**
	 * Attributes for classification PMRDP_SR_MANAGE_IMAGE_LIBRARY.
	 */
	public enum A_PMRDP_SR_MANAGE_IMAGE_LIBRARY implements ClassificationAttribute {
	}
    // end of manage image

    // register image
    public enum PMRDP_SR_REGISTER_IMAGE implements Classification {
		/**
		 * Single constant; its attribute list ends with the approval flags and PMRDP_SR_WF, like
		 * the user and team requests.
		 */
		PMRDP_SR_REGISTER_IMAGE {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_REGISTER_IMAGE";
			}
		}
	}

	/**
	 * Attributes for classification PMRDP_SR_REGISTER_IMAGE.
	 */
	public enum A_PMRDP_SR_REGISTER_IMAGE implements ClassificationAttribute {
		/**
		 * project id
		 */
		PMRDPCLCPR_PROJECTID,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * reg image description
		 */
		PMRDPCLCVSIMG_DESCRIPTION,
		/**
		 * image id
		 */
		PMRDPCLCVSIMG_IMG_TPMDCMID,
		/**
		 * memory size
		 */
		PMRDPCLCVSIMG_MEMORY,
		/**
		 * reg image name
		 */
		PMRDPCLCVSIMG_NAME,
		/**
		 * image number of cpus
		 */
		PMRDPCLCVSIMG_NUMBER_CPUS,
		/**
		 * image number of pcpus
		 */
		PMRDPCLCVSIMG_NUMBER_PCPUS,
		/**
		 * image storage size
		 */
		PMRDPCLCVSIMG_STORAGE_SIZE,
		/**
		 * memory size
		 */
		PMRDPCLCVS_MEMORY,
		/**
		 * number of cpus
		 */
		PMRDPCLCVS_NUMBER_CPUS,
		/**
		 * number of pcpus
		 */
		PMRDPCLCVS_NUMBER_PCPUS,
		/**
		 * resource group name
		 */
		PMRDPCLCVS_RESGRPNAME,
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,
		/**
		 * storage size
		 */
		PMRDPCLCVS_STORAGE_SIZE,
		/**
		 * MP num
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * APPR_ACCEPT flag
		 */
		PMRDP_SR_APPR_ACCEPT,
		/**
		 * APPR_DECLINE flag
		 */
		PMRDP_SR_APPR_DECLINE,
		/**
		 * PRE_APPR flag
		 */
		PMRDP_SR_PRE_APPR, 
		/**
		 * WF
		 */
		PMRDP_SR_WF
	}
    // end of REGISTER IMG

    // unregister image
    public enum PMRDP_SR_UNREGISTER_IMAGE implements Classification {
		/**
		 * Single constant; its attribute list has only the image id and PMRDP_SR_WF.
		 */
		PMRDP_SR_UNREGISTER_IMAGE {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_UNREGISTER_IMAGE";
			}
		}
	}

	/**
	 * Attributes for classification PMRDP_SR_UNREGISTER_IMAGE.
	 */
	public enum A_PMRDP_SR_UNREGISTER_IMAGE implements ClassificationAttribute {
		/**
		 * image id
		 */
		PMRDPCLSWS_IMAGEID,
		/**
		 * WF
		 */
		PMRDP_SR_WF
	}
    // end of UNREGISTER IMG

	// create user
	public enum PMRDP_SR_CREATE_USER implements Classification {
		/**
		 * Single constant; its attribute list has five fixed team slots, TEAM1 to TEAM5, not a
		 * list.
		 */
		PMRDP_SR_CREATE_USER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_CREATE_USER";
			}
		}
	}	

	/**
	 * Attributes for classification PMRDP_SR_CREATE_USER.
	 */
	public enum A_PMRDP_SR_CREATE_USER implements ClassificationAttribute {
		/**
		 * address
		 */
		PMRDPCLCUSR_ADDRESS,
		/**
		 * city
		 */
		PMRDPCLCUSR_CITY,
		/**
		 * country ID
		 */
		PMRDPCLCUSR_COUNTRY,
		/**
		 * display name
		 */
		PMRDPCLCUSR_DISPLAY_NAME,
		/**
		 * email address
		 */
		PMRDPCLCUSR_EMAIL_ADDRESS,
		/**
		 * first name
		 */
		PMRDPCLCUSR_FIRST_NAME,
		/**
		 * language
		 */
		PMRDPCLCUSR_LANGUAGE,
		/**
		 * last name
		 */
		PMRDPCLCUSR_LAST_NAME,
		/**
		 * locale
		 */
		PMRDPCLCUSR_LOCALE,
		/**
		 * password
		 */
		PMRDPCLCUSR_PASSWORD,
		/**
		 * role
		 */
		PMRDPCLCUSR_ROLE,
		/**
		 * state
		 */
		PMRDPCLCUSR_STATE,
		/**
		 * status
		 */
		PMRDPCLCUSR_STATUS,
		/**
		 * team
		 */
		PMRDPCLCUSR_TEAM1,
		/**
		 * team
		 */
		PMRDPCLCUSR_TEAM2,
		/**
		 * team
		 */
		PMRDPCLCUSR_TEAM3,
		/**
		 * team
		 */
		PMRDPCLCUSR_TEAM4,
		/**
		 * team
		 */
		PMRDPCLCUSR_TEAM5,
		/**
		 * telephone
		 */
		PMRDPCLCUSR_TELEPHONE,
		/**
		 * timezone
		 */
		PMRDPCLCUSR_TIMEZONE,
		/**
		 * user name
		 */
		PMRDPCLCUSR_USER_NAME,
		/**
		 * APPR_ACCEPT flag
		 */
		PMRDP_SR_APPR_ACCEPT,
		/**
		 * APPR_DECLINE flag
		 */
		PMRDP_SR_APPR_DECLINE,
		/**
		 * PRE_APPR flag
		 */
		PMRDP_SR_PRE_APPR, 
		/**
		 * WF
		 */
		PMRDP_SR_WF
	}
	// END CREATE USER

	// modify user, user information 
	public enum PMRDP_SR_MODIFY_USER implements Classification {
		/**
		 * Single constant; it adds TEAMACTION1 to TEAMACTION5 paired by number with TEAM1 to
		 * TEAM5, plus USER_ID.
		 */
		PMRDP_SR_MODIFY_USER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_MODIFY_USER";
			}
		}
	}	

	/**
	 * Attributes for classification PMRDP_SR_MODIFY_USER.
	 */
	public enum A_PMRDP_SR_MODIFY_USER implements ClassificationAttribute {
		/**
		 * address
		 */
		PMRDPCLCUSR_ADDRESS,
		/**
		 * city
		 */
		PMRDPCLCUSR_CITY,
		/**
		 * country ID
		 */
		PMRDPCLCUSR_COUNTRY,
		/**
		 * display name
		 */
		PMRDPCLCUSR_DISPLAY_NAME,
		/**
		 * email address
		 */
		PMRDPCLCUSR_EMAIL_ADDRESS,
		/**
		 * first name
		 */
		PMRDPCLCUSR_FIRST_NAME,
		/**
		 * language
		 */
		PMRDPCLCUSR_LANGUAGE,
		/**
		 * last name
		 */
		PMRDPCLCUSR_LAST_NAME,
		/**
		 * locale
		 */
		PMRDPCLCUSR_LOCALE,
		/**
		 * password
		 */
		PMRDPCLCUSR_PASSWORD,
		/**
		 * role
		 */
		PMRDPCLCUSR_ROLE,
		/**
		 * state
		 */
		PMRDPCLCUSR_STATE,
		/**
		 * status
		 */
		PMRDPCLCUSR_STATUS,
		/**
		 * team
		 */
		PMRDPCLCUSR_TEAM1,
		/**
		 * team
		 */
		PMRDPCLCUSR_TEAM2,
		/**
		 * team
		 */
		PMRDPCLCUSR_TEAM3,
		/**
		 * team
		 */
		PMRDPCLCUSR_TEAM4,
		/**
		 * team
		 */
		PMRDPCLCUSR_TEAM5,
		/**
		 * team action
		 */
		PMRDPCLCUSR_TEAMACTION1,
		/**
		 * team action
		 */
		PMRDPCLCUSR_TEAMACTION2,
		/**
		 * team action
		 */
		PMRDPCLCUSR_TEAMACTION3,
		/**
		 * team action
		 */
		PMRDPCLCUSR_TEAMACTION4,
		/**
		 * team action
		 */
		PMRDPCLCUSR_TEAMACTION5,
		/**
		 * telephone
		 */
		PMRDPCLCUSR_TELEPHONE,
		/**
		 * timezone
		 */
		PMRDPCLCUSR_TIMEZONE,
		/**
		 * user id
		 */
		PMRDPCLCUSR_USER_ID,
		/**
		 * user name
		 */
		PMRDPCLCUSR_USER_NAME,
		/**
		 * APPR_ACCEPT flag
		 */
		PMRDP_SR_APPR_ACCEPT,
		/**
		 * APPR_DECLINE flag
		 */
		PMRDP_SR_APPR_DECLINE,
		/**
		 * PRE_APPR flag
		 */
		PMRDP_SR_PRE_APPR, 
		/**
		 * WF
		 */
		PMRDP_SR_WF
	}
	// MODIFY USER

	// create team, team information
	public enum PMRDP_SR_CREATE_TEAM implements Classification {
		/**
		 * Single constant; its attribute list has fifteen fixed user slots, USER01 to USER15,
		 * zero-padded to two digits.
		 */
		PMRDP_SR_CREATE_TEAM {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_CREATE_TEAM";
			}
		}
	}	

	/**
	 * Attributes for classification PMRDP_SR_CREATE_TEAM.
	 */
	public enum A_PMRDP_SR_CREATE_TEAM implements ClassificationAttribute {
		/**
		 * project account
		 */
		PMRDPCLCPR_PROJECTACCOUNT,
		/**
		 * team description
		 */
		PMRDPCLCUSR_TEAM_DESCRIPTION,
		/**
		 * team name
		 */
		PMRDPCLCUSR_TEAM_NAME,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER01,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER02,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER03,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER04,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER05,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER06,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER07,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER08,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER09,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER10,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER11,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER12,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER13,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER14,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER15,
		/**
		 * APPR_ACCEPT flag
		 */
		PMRDP_SR_APPR_ACCEPT,
		/**
		 * APPR_DECLINE flag
		 */
		PMRDP_SR_APPR_DECLINE,
		/**
		 * PRE_APPR flag
		 */
		PMRDP_SR_PRE_APPR, 
		/**
		 * WF
		 */
		PMRDP_SR_WF
	}
	// CREATE TEAM

	// modify team 
	public enum PMRDP_SR_MODIFY_TEAM implements Classification {
		/**
		 * Single constant; it pairs USER01 to USER15 with USERACTION01 to USERACTION15 by number
		 * and uses TEAM_ID where create uses TEAM_NAME.
		 */
		PMRDP_SR_MODIFY_TEAM {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_MODIFY_TEAM";
			}
		}
	}	

	/**
	 * Attributes for classification PMRDP_SR_MODIFY_TEAM.
	 */
	public enum A_PMRDP_SR_MODIFY_TEAM implements ClassificationAttribute {
		/**
		 * project account
		 */
		PMRDPCLCPR_PROJECTACCOUNT,
		/**
		 * team description
		 */
		PMRDPCLCUSR_TEAM_DESCRIPTION,
		/**
		 * team id
		 */
		PMRDPCLCUSR_TEAM_ID,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER01,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER02,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER03,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER04,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER05,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER06,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER07,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER08,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER09,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER10,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER11,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER12,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER13,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER14,
		/**
		 * user list
		 */
		PMRDPCLCUSR_USER15,
		/**
		 * user action
		 */
		PMRDPCLCUSR_USERACTION01,
		/**
		 * user action
		 */
		PMRDPCLCUSR_USERACTION02,
		/**
		 * user action
		 */
		PMRDPCLCUSR_USERACTION03,
		/**
		 * user action
		 */
		PMRDPCLCUSR_USERACTION04,
		/**
		 * user action
		 */
		PMRDPCLCUSR_USERACTION05,
		/**
		 * user action
		 */
		PMRDPCLCUSR_USERACTION06,
		/**
		 * user action
		 */
		PMRDPCLCUSR_USERACTION07,
		/**
		 * user action
		 */
		PMRDPCLCUSR_USERACTION08,
		/**
		 * user action
		 */
		PMRDPCLCUSR_USERACTION09,
		/**
		 * user action
		 */
		PMRDPCLCUSR_USERACTION10,
		/**
		 * user action
		 */
		PMRDPCLCUSR_USERACTION11,
		/**
		 * user action
		 */
		PMRDPCLCUSR_USERACTION12,
		/**
		 * user action
		 */
		PMRDPCLCUSR_USERACTION13,
		/**
		 * user action
		 */
		PMRDPCLCUSR_USERACTION14,
		/**
		 * user action
		 */
		PMRDPCLCUSR_USERACTION15,
		/**
		 * APPR_ACCEPT flag
		 */
		PMRDP_SR_APPR_ACCEPT,
		/**
		 * APPR_DECLINE flag
		 */
		PMRDP_SR_APPR_DECLINE,
		/**
		 * PRE_APPR flag
		 */
		PMRDP_SR_PRE_APPR, 
		/**
		 * WF
		 */
		PMRDP_SR_WF
	}
	// MODIFY TEAM

	// remove team 
	public enum PMRDP_SR_REMOVE_TEAM implements Classification {
		/**
		 * Single constant; string pinned by the override below.
		 */
		PMRDP_SR_REMOVE_TEAM {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_REMOVE_TEAM";
			}
		}
	}	

	/**
	 * Attributes for classification PMRDP_SR_REMOVE_TEAM.
	 */
	public enum A_PMRDP_SR_REMOVE_TEAM implements ClassificationAttribute {
		/**
		 * team id
		 */
		PMRDPCLCUSR_TEAM_ID,
		/**
		 * APPR_ACCEPT flag
		 */
		PMRDP_SR_APPR_ACCEPT,
		/**
		 * APPR_DECLINE flag
		 */
		PMRDP_SR_APPR_DECLINE,
		/**
		 * PRE_APPR flag
		 */
		PMRDP_SR_PRE_APPR, 
		/**
		 * WF
		 */
		PMRDP_SR_WF
	}
	// REMOVE TEAM

	// remove user 
	public enum PMRDP_SR_REMOVE_USER implements Classification {
		/**
		 * Single constant; string pinned by the override below.
		 */
		PMRDP_SR_REMOVE_USER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_REMOVE_USER";
			}
		}
	}	

	/**
	 * Attributes for classification PMRDP_SR_REMOVE_USER.
	 */
	public enum A_PMRDP_SR_REMOVE_USER implements ClassificationAttribute {
		/**
		 * user id
		 */
		PMRDPCLCUSR_USER_ID,
		/**
		 * user name
		 */
		PMRDPCLCUSR_USER_NAME,
		/**
		 * APPR_ACCEPT flag
		 */
		PMRDP_SR_APPR_ACCEPT,
		/**
		 * APPR_DECLINE flag
		 */
		PMRDP_SR_APPR_DECLINE,
		/**
		 * PRE_APPR flag
		 */
		PMRDP_SR_PRE_APPR, 
		/**
		 * WF
		 */
		PMRDP_SR_WF
	}
	// REMOVE USER

	// modify VS time 
	public enum PMRDP_SR_MODVSTIME implements Classification {
		/**
		 * Single constant; its attribute list matches A_PMRDP_SR_MODPRTIME exactly.
		 */
		PMRDP_SR_MODVSTIME {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_MODVSTIME";
			}
		}
	}	

	/**
	 * Attributes for classification PMRDP_SR_MODVSTIME.
	 */
	public enum A_PMRDP_SR_MODVSTIME implements ClassificationAttribute {
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * VS name
		 */
		PMRDPCLCVS_NAME,
		/**
		 * VS node id
		 */
		PMRDPCLCVS_VSNODEID,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM
	}
	// END OF MODVSTIME

	// modify PR time 
	public enum PMRDP_SR_MODPRTIME implements Classification {
		/**
		 * Single constant; its attribute list matches A_PMRDP_SR_MODVSTIME exactly.
		 */
		PMRDP_SR_MODPRTIME {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_MODPRTIME";
			}
		}
	}	

	/**
	 * Attributes for classification PMRDP_SR_MODPRTIME.
	 */
	public enum A_PMRDP_SR_MODPRTIME implements ClassificationAttribute {
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * VS name
		 */
		PMRDPCLCVS_NAME,
		/**
		 * VS node id
		 */
		PMRDPCLCVS_VSNODEID,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM
	}
	// END OF MODPRTIME

    // modify project
    public enum PMRDP_SR_MODIFY_PROJECT implements Classification {
		/**
		 * Single constant; string pinned by the override below.
		 */
		PMRDP_SR_MODIFY_PROJECT {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_MODIFY_PROJECT";
			}
		}
	}

    /**
     * No attributes are declared; values() is empty.
     */
    public enum A_PMRDP_SR_MODIFY_PROJECT implements ClassificationAttribute {
    }

    // add VMWARE server
    public enum PMRDP_SR_ADD_VMWARE_SERVER implements Classification {
		/**
		 * Single constant; same add-server attribute set as its siblings.
		 */
		PMRDP_SR_ADD_VMWARE_SERVER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_ADD_VMWARE_SERVER";
			}
		}
	}
	
	/**
	 * Attributes for classification PMRDP_SR_ADD_VMWARE_SERVER.
	 */
	public enum A_PMRDP_SR_ADD_VMWARE_SERVER implements ClassificationAttribute {
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * number of servers
		 */
		PMRDPCLCPR_SERVERQTY,
		/**
		 * service definition num
		 */
		PMRDPCLCPR_SERVICEDEFINITIONNUM,
		/**
		 * service definition revision 
		 */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * memory size
		 */
		PMRDPCLCVS_MEMORY,
		/**
		 * number of cpus
		 */
		PMRDPCLCVS_NUMBER_CPUS,
		/**
		 * number of pcpus
		 */
		PMRDPCLCVS_NUMBER_PCPUS,
		/**
		 * resource group name
		 */
		PMRDPCLCVS_RESGRPNAME,
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,
		/**
		 * storage size
		 */
		PMRDPCLCVS_STORAGE_SIZE,
		/**
		 * swap size
		 */
		PMRDPCLCVS_SWAP_SIZE,
		/**
		 * server type
		 */
		PMRDPCLCVS_TYPE,
		/**
		 * image id
		 */
		PMRDPCLSWS_IMAGEID,
		/**
		 * monitoring state 
		 */
		PMRDPCLSWS_MONITORING,
		/**
		 * software resource id
		 */
		PMRDPCLSWS_SWIDS,
		/**
		 * delete MPnum
		 */
		PMRDPCLVSRV_DELETE_MPNUM,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * notify MPnum
		 */
		PMRDPCLVSRV_NOTIFY_MPNUM
	}
    // end of add VMWARE server

    // add XEN server
    public enum PMRDP_SR_ADD_XEN_SERVER implements Classification {
		/**
		 * Single constant; same add-server attribute set as its siblings.
		 */
		PMRDP_SR_ADD_XEN_SERVER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_ADD_XEN_SERVER";
			}
		}
	}
	
	/**
	 * Attributes for classification PMRDP_SR_ADD_XEN_SERVER.
	 */
	public enum A_PMRDP_SR_ADD_XEN_SERVER implements ClassificationAttribute {
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * number of servers
		 */
		PMRDPCLCPR_SERVERQTY,
		/**
		 * service definition num
		 */
		PMRDPCLCPR_SERVICEDEFINITIONNUM,
		/**
		 * service definition revision 
		 */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * memory size
		 */
		PMRDPCLCVS_MEMORY,
		/**
		 * number of cpus
		 */
		PMRDPCLCVS_NUMBER_CPUS,
		/**
		 * number of pcpus
		 */
		PMRDPCLCVS_NUMBER_PCPUS,
		/**
		 * resource group name
		 */
		PMRDPCLCVS_RESGRPNAME,
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,
		/**
		 * storage size
		 */
		PMRDPCLCVS_STORAGE_SIZE,
		/**
		 * swap size
		 */
		PMRDPCLCVS_SWAP_SIZE,
		/**
		 * server type
		 */
		PMRDPCLCVS_TYPE,
		/**
		 * image id
		 */
		PMRDPCLSWS_IMAGEID,
		/**
		 * monitoring state 
		 */
		PMRDPCLSWS_MONITORING,
		/**
		 * software resource id
		 */
		PMRDPCLSWS_SWIDS,
		/**
		 * delete MPnum
		 */
		PMRDPCLVSRV_DELETE_MPNUM,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * notify MPnum
		 */
		PMRDPCLVSRV_NOTIFY_MPNUM
	}
    // end of add XEN server

    // add ZLINUX server
    public enum PMRDP_SR_ADD_ZLINUX_SERVER implements Classification {
		/**
		 * Single constant; same add-server attribute set as its siblings.
		 */
		PMRDP_SR_ADD_ZLINUX_SERVER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_ADD_ZLINUX_SERVER";
			}
		}
	}
	
	/**
	 * Attributes for classification PMRDP_SR_ADD_ZLINUX_SERVER.
	 */
	public enum A_PMRDP_SR_ADD_ZLINUX_SERVER implements ClassificationAttribute {
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * number of servers
		 */
		PMRDPCLCPR_SERVERQTY,
		/**
		 * service definition num
		 */
		PMRDPCLCPR_SERVICEDEFINITIONNUM,
		/**
		 * service definition revision 
		 */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * memory size
		 */
		PMRDPCLCVS_MEMORY,
		/**
		 * number of cpus
		 */
		PMRDPCLCVS_NUMBER_CPUS,
		/**
		 * number of pcpus
		 */
		PMRDPCLCVS_NUMBER_PCPUS,
		/**
		 * resource group name
		 */
		PMRDPCLCVS_RESGRPNAME,
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,
		/**
		 * storage size
		 */
		PMRDPCLCVS_STORAGE_SIZE,
		/**
		 * swap size
		 */
		PMRDPCLCVS_SWAP_SIZE,
		/**
		 * server type
		 */
		PMRDPCLCVS_TYPE,
		/**
		 * image id
		 */
		PMRDPCLSWS_IMAGEID,
		/**
		 * monitoring state 
		 */
		PMRDPCLSWS_MONITORING,
		/**
		 * software resource id
		 */
		PMRDPCLSWS_SWIDS,
		/**
		 * delete MPnum
		 */
		PMRDPCLVSRV_DELETE_MPNUM,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * notify MPnum
		 */
		PMRDPCLVSRV_NOTIFY_MPNUM
	}
    // end of add ZLINUX server

    // add KVM server
    public enum PMRDP_SR_ADD_KVM_SERVER implements Classification {
		/**
		 * Single constant; same add-server attribute set as its siblings.
		 */
		PMRDP_SR_ADD_KVM_SERVER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_ADD_KVM_SERVER";
			}
		}
	}
	
	/**
	 * Attributes for classification PMRDP_SR_ADD_KVM_SERVER.
	 */
	public enum A_PMRDP_SR_ADD_KVM_SERVER implements ClassificationAttribute {
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * number of servers
		 */
		PMRDPCLCPR_SERVERQTY,
		/**
		 * service definition num
		 */
		PMRDPCLCPR_SERVICEDEFINITIONNUM,
		/**
		 * service definition revision 
		 */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * memory size
		 */
		PMRDPCLCVS_MEMORY,
		/**
		 * number of cpus
		 */
		PMRDPCLCVS_NUMBER_CPUS,
		/**
		 * number of pcpus
		 */
		PMRDPCLCVS_NUMBER_PCPUS,
		/**
		 * resource group name
		 */
		PMRDPCLCVS_RESGRPNAME,
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,
		/**
		 * storage size
		 */
		PMRDPCLCVS_STORAGE_SIZE,
		/**
		 * swap size
		 */
		PMRDPCLCVS_SWAP_SIZE,
		/**
		 * server type
		 */
		PMRDPCLCVS_TYPE,
		/**
		 * image id
		 */
		PMRDPCLSWS_IMAGEID,
		/**
		 * monitoring state 
		 */
		PMRDPCLSWS_MONITORING,
		/**
		 * software resource id
		 */
		PMRDPCLSWS_SWIDS,
		/**
		 * delete MPnum
		 */
		PMRDPCLVSRV_DELETE_MPNUM,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * notify MPnum
		 */
		PMRDPCLVSRV_NOTIFY_MPNUM
	}
    // end of add KVM server

	// add LPAR server
	public enum PMRDP_SR_ADD_LPAR_SERVER implements Classification {
		/**
		 * Single constant; a different string from PMRDP_ADD_LPAR_SERVER further down, which has
		 * no attributes.
		 */
		PMRDP_SR_ADD_LPAR_SERVER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_ADD_LPAR_SERVER";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_ADD_LPAR_SERVER.
	 */
	public enum A_PMRDP_SR_ADD_LPAR_SERVER implements ClassificationAttribute {
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * number of servers
		 */
		PMRDPCLCPR_SERVERQTY,
		/**
		 * service definition num
		 */
		PMRDPCLCPR_SERVICEDEFINITIONNUM,
		/**
		 * service definition revision 
		 */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * memory size
		 */
		PMRDPCLCVS_MEMORY,
		/**
		 * number of cpus
		 */
		PMRDPCLCVS_NUMBER_CPUS,
		/**
		 * number of pcpus
		 */
		PMRDPCLCVS_NUMBER_PCPUS,
		/**
		 * resource group name
		 */
		PMRDPCLCVS_RESGRPNAME,
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,
		/**
		 * storage size
		 */
		PMRDPCLCVS_STORAGE_SIZE,
		/**
		 * swap size
		 */
		PMRDPCLCVS_SWAP_SIZE,
		/**
		 * server type
		 */
		PMRDPCLCVS_TYPE,
		/**
		 * image id
		 */
		PMRDPCLSWS_IMAGEID,
		/**
		 * monitoring state 
		 */
		PMRDPCLSWS_MONITORING,
		/**
		 * software resource id
		 */
		PMRDPCLSWS_SWIDS,
		/**
		 * delete MPnum
		 */
		PMRDPCLVSRV_DELETE_MPNUM,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * notify MPnum
		 */
		PMRDPCLVSRV_NOTIFY_MPNUM
	}
    // end of add LPAR server

	// cancel project
	public enum PMRDP_SR_CANCEL_PROJECT implements Classification {
		/**
		 * Single constant; a different string from PMRDP_SR_CANPROJECT, which has its own
		 * attribute list.
		 */
		PMRDP_SR_CANCEL_PROJECT {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_CANCEL_PROJECT";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_CANCEL_PROJECT.
	 */
	public enum A_PMRDP_SR_CANCEL_PROJECT implements ClassificationAttribute {
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM 
	}
	// END OF CANCEL PROJECT

	// modify reservations
	public enum PMRDP_SR_MODIFY_RESERVATION implements Classification {
		/**
		 * Single constant; string pinned by the override below.
		 */
		PMRDP_SR_MODIFY_RESERVATION {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_MODIFY_RESERVATION";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_MODIFY_RESERVATION.
	 */
	public enum A_PMRDP_SR_MODIFY_RESERVATION implements ClassificationAttribute {
		/**
		 * project description
		 */
		PMRDPCLCPR_DESCRIPTION,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM 
	}
	// END OF MODIFY RESERVATION

	// modify server
	public enum PMRDP_SR_MODIFY_SERVER implements Classification {
		/**
		 * Single constant; its attribute enum below is empty, unlike PMRDP_SR_MODSERVER.
		 */
		PMRDP_SR_MODIFY_SERVER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_MODIFY_SERVER";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_MODIFY_SERVER.
	 */
	public enum A_PMRDP_SR_MODIFY_SERVER implements ClassificationAttribute {
	}
	// END OF MODIFY SERVER

	// remove server
	public enum PMRDP_SR_REMOVE_SERVER implements Classification {
		/**
		 * Single constant; string pinned by the override below.
		 */
		PMRDP_SR_REMOVE_SERVER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_REMOVE_SERVER";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_REMOVE_SERVER.
	 */
	public enum A_PMRDP_SR_REMOVE_SERVER implements ClassificationAttribute {
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * VS node id
		 */
		PMRDPCLCVS_VSNODEID,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM 
	}
	// END OF REMOVE SERVER

	// server operations
	public enum PMRDP_SR_SERVEROP implements Classification {
		/**
		 * Single constant; with PMRDP_SR_SWINSTALL it is one of only two lists that carry
		 * PMRDPOPTYPE.
		 */
		PMRDP_SR_SERVEROP {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_SERVEROP";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_SERVEROP.
	 */
	public enum A_PMRDP_SR_SERVEROP implements ClassificationAttribute {
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * VS node id
		 */
		PMRDPCLCVS_VSNODEID,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * operation type
		 */
		PMRDPOPTYPE 
	}
	// END OF SERVEROP
	
	// modify server resources
	public enum PMRDP_SR_MODIFY_SERVER_RESOURCES implements Classification {
		/**
		 * Single constant; string pinned by the override below.
		 */
		PMRDP_SR_MODIFY_SERVER_RESOURCES {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_MODIFY_SERVER_RESOURCES";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_MODIFY_SERVER_RESOURCES.
	 */
	public enum A_PMRDP_SR_MODIFY_SERVER_RESOURCES implements ClassificationAttribute {
		/**
		 * project description
		 */
		PMRDPCLCPR_DESCRIPTION,
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * memory size
		 */
		PMRDPCLCVS_MEMORY,
		/**
		 * number of cpus
		 */
		PMRDPCLCVS_NUMBER_CPUS,
		/**
		 * number of pcpus
		 */
		PMRDPCLCVS_NUMBER_PCPUS,
		/**
		 * storage size
		 */
		PMRDPCLCVS_STORAGE_SIZE,		
		/**
		 * swap size
		 */
		PMRDPCLCVS_SWAP_SIZE,
		/**
		 * VS node id
		 */
		PMRDPCLCVS_VSNODEID,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM 
	}
	// END OF MODIFY SERVER RESOURCES

	// delete vsi
	public enum PMRDP_SR_DELETEVSI implements Classification {
		/**
		 * Single constant; its attribute list uses the VSI node id, not the VS node id.
		 */
		PMRDP_SR_DELETEVSI {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_DELETEVSI";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_DELETEVSI.
	 */
	public enum A_PMRDP_SR_DELETEVSI implements ClassificationAttribute {
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * VSI node id
		 */
		PMRDPCLCVSIMG_VSINODEID,
		/**
		 * VS name
		 */
		PMRDPCLCVS_NAME,
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM
	}
	// END OF DELETEVSI

	// restore volume
	public enum PMRDP_SR_RESTOREC implements Classification {
		/**
		 * Single constant; its list ends with the four VMWARE_ keys, which carry no PMRDP prefix.
		 */
		PMRDP_SR_RESTOREC {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_RESTOREC";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_RESTOREC.
	 */
	public enum A_PMRDP_SR_RESTOREC implements ClassificationAttribute {
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * service definition num
		 */
		PMRDPCLCPR_SERVICEDEFINITIONNUM,
		/**
		 * service definition revision
		 */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION, 
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID, 
		/**
		 * software stack id
		 */
		PMRDPCLCSWS_SWSTACKID, 
		/**
		 * existing VSI nodeid
		 */
		PMRDPCLCVSIMG_VSINODEID,
		/**
		 * memory
		 */
		PMRDPCLCVS_MEMORY,   
		/**
		 * VS name
		 */
		PMRDPCLCVS_NAME, 
		/**
		 * number of cpus
		 */
		PMRDPCLCVS_NUMBER_CPUS, 
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,  
		/**
		 * template name
		 */
		PMRDPCLCVS_TEMPLATE_NAME,
		/**
		 * template TPMDC ID
		 */
		PMRDPCLCVS_TPMDCMID_TEMPLATE,
		/**
		 * server type
		 */
		PMRDPCLCVS_TYPE,
		/**
		 * MPnumber
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * VMWARE_DATASTORE drop down
		 */
		VMWARE_DATASTORE, 
		/**
		 * VMWARE_FOLDER drop down
		 */
		VMWARE_FOLDER, 
		/**
		 * VMWARE_HOSTPLATFORM drop down
		 */
		VMWARE_HOSTPLATFORM,
		/**
		 * VMWARE_RESOURCEPOOL drop down
		 */
		VMWARE_RESOURCEPOOL
	}
	// END OF RESTOREC

	// restore server
	public enum PMRDP_SR_RESTORER implements Classification {
		/**
		 * Single constant; it carries both the VSI and the VS node ids.
		 */
		PMRDP_SR_RESTORER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_RESTORER";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_RESTORER.
	 */
	public enum A_PMRDP_SR_RESTORER implements ClassificationAttribute {
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP, 
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,  
		/**
		 * service definition num
		 */
		PMRDPCLCPR_SERVICEDEFINITIONNUM, 
		/**
		 * service definition revision
		 */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION,  
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID, 
		/**
		 * existing VSI nodeid
		 */
		PMRDPCLCVSIMG_VSINODEID,
		/**
		 * VS name
		 */
		PMRDPCLCVS_NAME,
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM, 
		/**
		 * existing VS node id
		 */
		PMRDPCLCVS_VSNODEID, 
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * VMWARE_DATASTORE drop down
		 */
		VMWARE_DATASTORE, 
		/**
		 * VMWARE_FOLDER drop down
		 */
		VMWARE_FOLDER, 
		/**
		 * VMWARE_HOSTPLATFORM drop down
		 */
		VMWARE_HOSTPLATFORM,
		/**
		 * VMWARE_RESOURCEPOOL drop down
		 */
		VMWARE_RESOURCEPOOL
	}
	// END OF RESTORER 

	// save image
	public enum PMRDP_SR_SAVE implements Classification {
		/**
		 * Single constant; string pinned by the override below.
		 */
		PMRDP_SR_SAVE {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_SAVE";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_SAVE.
	 */
	public enum A_PMRDP_SR_SAVE implements ClassificationAttribute {
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME, 
		/**
		 * service definition num
		 */
		PMRDPCLCPR_SERVICEDEFINITIONNUM, 
		/**
		 * service definition revision
		 */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION,  
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID, 
		/**
		 * image description
		 */
		PMRDPCLCVSIMG_DESCRIPTION,
		/**
		 * image name
		 */
		PMRDPCLCVSIMG_NAME,
		/**
		 * VS name
		 */
		PMRDPCLCVS_NAME, 
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,  
		/**
		 * existing VS node id
		 */
		PMRDPCLCVS_VSNODEID, 
		/**
		 * MPnum
		 */
		PMRDPCLVSRV_MPNUM, 
		/**
		 * VMWARE_DATASTORE drop down
		 */
		VMWARE_DATASTORE, 
		/**
		 * VMWARE_FOLDER drop down
		 */
		VMWARE_FOLDER, 
		/**
		 * VMWARE_HOSTPLATFORM drop down
		 */
		VMWARE_HOSTPLATFORM,
		
		/**
		 * VMWARE_RESOURCEPOOL drop down
		 */
		VMWARE_RESOURCEPOOL
	}
	// END OF SAVE

	// project
	public enum PMRDPCLCPR implements Classification {
		/**
		 * Single constant; this names the project data classification whose keys the PMRDP_SR_
		 * lists reuse.
		 */
		PMRDPCLCPR {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDPCLCPR";
			}
		}
	}
	/** 
	 * Attributes for classification PMRDPCLCPR.
	 */
	public enum A_PMRDPCLCPR implements ClassificationAttribute {
	  /**
	   * keep existing images on exit
       */
		PMRDPCLCPR_KEEP_EXISTING_IMAGES_ON_EXIT, 
      /**
       * save images on exit
       */
		PMRDPCLCPR_SAVE_IMAGES_ON_EXIT, 
		/**
		 * cloudgroupname
		 */
		PMRDPCLCPR_CLOUDGROUPNAME,
		/**
		 * composite image description
		 */
		PMRDPCLCPR_COMPOSITEIMAGEDESC,
		/**
		 * composite image ID
		 */
		PMRDPCLCPR_COMPOSITEIMAGEID,
		/**
		 * composite image name
		 */
		PMRDPCLCPR_COMPOSITEIMAGENAME,
		/**
		 * composite image stack id
		 */
		PMRDPCLCPR_COMPOSITEIMAGESTACKID,
		/**
		 * description
		 */
		PMRDPCLCPR_DESCRIPTION,
	  /** 
	   * persongroup
	   */
		PMRDPCLCPR_PERSONGROUP,
	  /** 
	   * project account
	   */
		PMRDPCLCPR_PROJECTACCOUNT,
	  /** 
	   * project identity
	   */
		PMRDPCLCPR_PROJECTID,
      /**
       * PMRDPCLCPR_SERVERQTY
       */
		PMRDPCLCPR_SERVERQTY, 
	  /** 
	   * service definition number
	   */
		PMRDPCLCPR_SERVICEDEFINITIONNUM, 
	  /** 
	   * service definition revision
	   */
		PMRDPCLCPR_SERVICEDEFINITIONREVISION, 
	  /** 
	   * service instance id
	   */
		PMRDPCLCPR_SERVICEINSTANCEID,
	  /** 
	   * PMRDPCLCPR_PROJECTNAME
	   */
		PMRDPCLCPR_PROJECTNAME,
	  /** 
	   * PMZHB_SOURCE_TOKEN
	   */
		PMZHB_SOURCE_TOKEN
	}
	// **End of PMRDPCLCPR	

	// **CSWS
	public enum PMRDPCLCSWS implements Classification {
		/**
		 * Single constant; string pinned by the override below.
		 */
		PMRDPCLCSWS {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDPCLCSWS";
			}
		}
	}

	//  Attributes for classification PMRDPCLCSWS.
	public enum A_PMRDPCLCSWS implements ClassificationAttribute {
		/**
		 * The first three keys use the PMRDPCLSWS_ prefix and SWSTACKID uses PMRDPCLCSWS_; both
		 * spellings are live keys in other lists, so they are not interchangeable.
		 */
		PMRDPCLSWS_IMAGEID,
		PMRDPCLSWS_MONITORING,
		PMRDPCLSWS_SWIDS,
		/**
		 * Same key as in A_PMRDPCLCVSIMG and the restore and new-project lists.
		 */
		PMRDPCLCSWS_SWSTACKID,
		/**
		 * Source token, as in the other PMRDPCL data classifications.
		 */
		PMZHB_SOURCE_TOKEN
	}
	// **End of PMRDPCLCSWS

	// **CVS - project/server information
	public enum PMRDPCLCVS implements Classification {
		/**
		 * Single constant; string pinned by the override below.
		 */
		PMRDPCLCVS {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDPCLCVS";
			}
		}
	}

	//  Attributes for classification PMRDPCLCVS.
	public enum A_PMRDPCLCVS implements ClassificationAttribute {
		/**
		 * Unlike most lists here this one is not sorted, so ordinals do not follow name order;
		 * adding a key in sorted position shifts later ordinals.
		 */
		PMRDPCLCVSIMG_CREATEDATE,
		PMRDPCLCVSIMG_CREATOR,
		PMRDPCLCVSIMG_DESCRIPTION,
		PMRDPCLCVSIMG_NAME,
		PMRDPCLCVS_NUMBER_PCPUS,
		PMRDPCLCVS_RESGRPNAME,
		PMRDPCLCVS_STORAGE_SIZE,
		PMRDPCLCVS_SWAP_SIZE,
		PMRDPCLCVS_TPMDCMID_SOFTWARESTACK,
		PMRDPCLCVS_TPMDCMID_SR_TEMPLATE,
		/**
		 * The only PMZHB_ key here other than the source token.
		 */
		PMZHB_NETWORK_INTERFACE_IP_ADDRESS,
		PMRDPCLCVS_IDENTITY,
		PMRDPCLCVS_RESGRPNUM,
		PMRDPCLCVS_DISPOSITION,
		PMRDPCLCVS_HOSTPLATFORM,
		PMRDPCLCVS_MEMORY,
		PMRDPCLCVS_NAME,
		PMRDPCLCVS_NUMBER_CPUS,
		PMRDPCLCVS_PASSWORD,
		PMRDPCLCVS_SOFTWARE_STACK_NAME,
		PMRDPCLCVS_TEMPLATE_NAME,
		PMRDPCLCVS_TPMDCMID_BOOTSERVER,
		PMRDPCLCVS_TPMDCMID_PLATFORM,
		PMRDPCLCVS_TPMDCMID_TEMPLATE,
		PMRDPCLCVS_TPMDCMID_VSERVER,
		PMRDPCLCVS_TYPE,
		PMRDPCLCVS_USERNAME,
		PMZHB_SOURCE_TOKEN
	}
	// **End of PMRDPCLCVS

	// MGT for LPAR server
	public enum PMRDP_ADD_LPAR_SERVER implements Classification {
		/**
		 * Single constant; a different string from PMRDP_SR_ADD_LPAR_SERVER.
		 */
		PMRDP_ADD_LPAR_SERVER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_ADD_LPAR_SERVER";
			}
		}
	}
	
	/**
	 * Attributes for classification PMRDP_ADD_LPAR_SERVER. 
	 */
	public enum A_PMRDP_ADD_LPAR_SERVER implements ClassificationAttribute { 
	}
	// END OF MGT LPAR server
	

	// MGT for Vmware server
	public enum PMRDP_ADD_VMWARE_SERVER implements Classification {
		/**
		 * Single constant; a different string from PMRDP_SR_ADD_VMWARE_SERVER.
		 */
		PMRDP_ADD_VMWARE_SERVER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_ADD_VMWARE_SERVER";
			}
		}
	}
	
	/**
	 * Attributes for classification PMRDP_ADD_VMWARE_SERVER. 
	 */
	public enum A_PMRDP_ADD_VMWARE_SERVER implements ClassificationAttribute { 
	}
	// END OF MGT Vmware server
	
   // **A_PMRDP_CANPROJECT **
    public enum PMRDP_CANPROJECT implements Classification {
	   /**
	    * Single constant; its attribute enum is empty, while PMRDP_SR_CANPROJECT has attributes.
	    */
	   PMRDP_CANPROJECT {
		   @Override
		   public String toString() {
			   // Keep equal to the constant name.
			   return "PMRDP_CANPROJECT";
		   }
	   }
    }
    
    /**
     * No attributes are declared; values() is empty.
     */
    public enum A_PMRDP_CANPROJECT implements ClassificationAttribute {
    }
    // **End of PMRDPCANPROJECT
    
    // **A_PMRDP_DELSERVER **
    public enum PMRDP_DELSERVER implements Classification {
	   /**
	    * Single constant; its attribute enum is empty, while PMRDP_SR_DELSERVER has attributes.
	    */
	   PMRDP_DELSERVER {
		   @Override
		   public String toString() {
			   // Keep equal to the constant name.
			   return "PMRDP_DELSERVER";
		   }
	   }
    }
    
    /**
     * No attributes are declared; values() is empty.
     */
    public enum A_PMRDP_DELSERVER implements ClassificationAttribute {
    }
    // **End of PMRDPDELSERVER
    
    // **Add MODSERVER **
    public enum PMRDP_MODSERVER implements Classification {
	   /**
	    * Single constant; its attribute enum is empty, while PMRDP_SR_MODSERVER has attributes.
	    */
	   PMRDP_MODSERVER {
		   @Override
		   public String toString() {
			   // Keep equal to the constant name.
			   return "PMRDP_MODSERVER";
		   }
	   }
    }
    
    /**
     * No attributes are declared; values() is empty.
     */
    public enum A_PMRDP_MODSERVER implements ClassificationAttribute {
    }
    // **End of PMRDPMODSERVER
    
    // **Progress Provisioning System Project **
    public enum PMRDP_NEW_LPAR_PROJECT implements Classification {
	   /**
	    * Single constant; string pinned by the override below.
	    */
	   PMRDP_NEW_LPAR_PROJECT {
		   @Override
		   public String toString() {
			   // Keep equal to the constant name.
			   return "PMRDP_NEW_LPAR_PROJECT";
		   }
	   }
    }
    
    /**
     * No attributes are declared; values() is empty.
     */
    public enum A_PMRDP_NEW_LPAR_PROJECT implements ClassificationAttribute {
    }
    // **End of PMRDP_NEW_LPAR_PROJECT    
    
    // **Progress Provisioning System Project **
    public enum PMRDP_NEW_VMWARE_PROJECT implements Classification {
   	   /**
   	    * Single constant; string pinned by the override below.
   	    */
   	   PMRDP_NEW_VMWARE_PROJECT {
   		   @Override
   		   public String toString() {
   			   // Keep equal to the constant name.
   			   return "PMRDP_NEW_VMWARE_PROJECT";
   		   }
   	   }
       }
       
       /**
        * No attributes are declared; values() is empty.
        */
       public enum A_PMRDP_NEW_VMWARE_PROJECT implements ClassificationAttribute {
       }
       // **End of PMRDP_NEW_VMWARE_PROJECT     
    
    // **Progress Provisioning System Project **
    public enum PMRDP_SR implements Classification {
	   /**
	    * The shortest PMRDP_SR string; every other PMRDP_SR_ name starts with it, so prefix
	    * matching on this literal would also match those.
	    */
	   PMRDP_SR {
		   @Override
		   public String toString() {
			   // Keep equal to the constant name.
			   return "PMRDP_SR";
		   }
	   }
    }
    
    /**
     * No attributes are declared; values() is empty.
     */
    public enum A_PMRDP_SR implements ClassificationAttribute {
    }
    // **End of PMRDP_SR

	// **Creation of New Server **
	public enum PMRDP_SR_ADDSERVER implements Classification {
		/**
		 * Single constant; its attribute list is not sorted and starts with the MP number.
		 */
		PMRDP_SR_ADDSERVER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_ADDSERVER";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_ADDSERVER.
	 */
	public enum A_PMRDP_SR_ADDSERVER implements ClassificationAttribute {
		/**
		 * MPnumber
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * resource group number
		 */
		PMRDPCLCVS_RESGRPNUM,
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * number of servers
		 */
		PMRDPCLCPR_SERVERQTY,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * software stack id
		 */
		PMRDPCLCSWS_SWSTACKID,
		/**
		 * memory size
		 */
		PMRDPCLCVS_MEMORY,
		/**
		 * number of cpus
		 */
		PMRDPCLCVS_NUMBER_CPUS,
		/**
		 * template name
		 */
		PMRDPCLCVS_TEMPLATE_NAME,
		/**
		 * template TPMDC ID
		 */
		PMRDPCLCVS_TPMDCMID_TEMPLATE,
		/**
		 * server type
		 */
		PMRDPCLCVS_TYPE
	}
    // **End of PMRDP_SR_ADDSERVER

    // **Canceling the Project **
    public enum PMRDP_SR_CANPROJECT implements Classification {
	   /**
	    * Single constant; string pinned by the override below.
	    */
	   PMRDP_SR_CANPROJECT {
		   @Override
		   public String toString() {
			   // Keep equal to the constant name.
			   return "PMRDP_SR_CANPROJECT";
		   }
	   }
    }
    
    /**
     * Four attributes; it adds persongroup to what PMRDP_SR_CANCEL_PROJECT lists.
     */
    public enum A_PMRDP_SR_CANPROJECT implements ClassificationAttribute {
		/**
		 * MPnumber
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID
    }
    // **End of PMRDP_SR_CANPROJECT    

	// **Add Deleting Server **
    public enum PMRDP_SR_DELSERVER implements Classification {
	   /**
	    * Single constant; string pinned by the override below.
	    */
	   PMRDP_SR_DELSERVER {
		   @Override
		   public String toString() {
			   // Keep equal to the constant name.
			   return "PMRDP_SR_DELSERVER";
		   }
	   }
    }
    
    /**
     * The last key, PMRDPCLCVS_VSNODEID, is described as the VS instance identity, but it is a
     * different key from PMRDPCLCVS_IDENTITY.
     */
    public enum A_PMRDP_SR_DELSERVER implements ClassificationAttribute {
		/**
		 * MP number
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * VS name
		 */
		PMRDPCLCVS_NAME,
		/**
		 * VS instance identity
		 */
		PMRDPCLCVS_VSNODEID
    }
    // **End of PMRDPDELSERVERISCLASS    
    
	// **Add Modify Server **************
	public enum PMRDP_SR_MODSERVER implements Classification {
		/**
		 * Single constant; string pinned by the override below.
		 */
		PMRDP_SR_MODSERVER {
			@Override
			public String toString() {
				// Keep equal to the constant name.
				return "PMRDP_SR_MODSERVER";
			}
		}
	}	
	
	/**
	 * Attributes for classification PMRDP_SR_MODSERVER.
	 */
	public enum A_PMRDP_SR_MODSERVER implements ClassificationAttribute {
		/**
		 * MPnumber
		 */
		PMRDPCLVSRV_MPNUM,
		/**
		 * persongroup
		 */
		PMRDPCLCPR_PERSONGROUP,
		/**
		 * project name
		 */
		PMRDPCLCPR_PROJECTNAME,
		/**
		 * service instance id
		 */
		PMRDPCLCPR_SERVICEINSTANCEID,
		/**
		 * memory size
		 */
		PMRDPCLCVS_MEMORY,
		/**
		 * VS name
		 */
		PMRDPCLCVS_NAME,
		/**
		 * number of CPUS
		 */
		PMRDPCLCVS_NUMBER_CPUS,
		/**
		 * VS instance identity
		 */
		PMRDPCLCVS_VSNODEID
	}
	// **End of MODSERVER

    // **Progress Provisioning System Project **
    public enum PMRDP_SR_NEWPROJECT implements Classification {
	   /**
	    * Single constant; its attribute list has five fixed software name slots, SOFTWARENAME1 to
	    * SOFTWARENAME5.
	    */
	   PMRDP_SR_NEWPROJECT {
		   @Override
		   public String toString() {
			   // Keep equal to the constant name.
			   return "PMRDP_SR_NEWPROJECT";
		   }
	   }
    }
 
    /**
     * The list is not sorted; the software name slots are split around other keys, so ordinals do
     * not follow slot number.
     */
    public enum A_PMRDP_SR_NEWPROJECT implements ClassificationAttribute {
      /**
       * software Name1
       */
      PMRDPCLCPR_SOFTWARENAME1,
      /**
       * Service Definition counter
       */
      PMRDPCLCPR_SERVICEDEFINITIONREVISION,
      /**
       * Service Instance ID
       */
      PMRDPCLCPR_SERVICEINSTANCEID,
      /**
       * MPnumber
       */
      PMRDPCLVSRV_MPNUM,
      /**
       * software Name2
       */
      PMRDPCLCPR_SOFTWARENAME2,
      /**
       * software Name3
       */
      PMRDPCLCPR_SOFTWARENAME3,
      /**
       * software Name4
       */
      PMRDPCLCPR_SOFTWARENAME4,
      /**
       * software Name5
       */
      PMRDPCLCPR_SOFTWARENAME5,
      /**
       * resource group number
       */
      PMRDPCLCVS_RESGRPNUM,
      /**
       * project description
       */
      PMRDPCLCPR_DESCRIPTION,
	   /**
	    * Persongroup
	    */
	   PMRDPCLCPR_PERSONGROUP, 
	   /**
	    * PROJECT NAME
	    */
	   PMRDPCLCPR_PROJECTNAME,
      /**
       * Number of Servers
       */
      PMRDPCLCPR_SERVERQTY,
	   /**
	    * Service Definition Number
	    */
	   PMRDPCLCPR_SERVICEDEFINITIONNUM, 
      /**
       * Software stack id
       */
      PMRDPCLCSWS_SWSTACKID,
      /**
       * memory
       */
      PMRDPCLCVS_MEMORY,
      /**
       * number of cpus
       */
      PMRDPCLCVS_NUMBER_CPUS,
      /**
       * template name
       */
      PMRDPCLCVS_TEMPLATE_NAME,
      /**
       * template id
       */
      PMRDPCLCVS_TPMDCMID_TEMPLATE,
      /**
       * server type
       */
      PMRDPCLCVS_TYPE
    }
    // **End of PMRDP_SR_NEWPROJECT 	    

	// **Add VIRTUAL SERVER INFO **
    public enum PMRDP_SR_VIRTUALSERVER implements Classification {
	   /**
	    * Single constant; string pinned by the override below.
	    */
	   PMRDP_SR_VIRTUALSERVER {
		   @Override
		   public String toString() {
			   // Keep equal to the constant name.
			   return "PMRDP_SR_VIRTUALSERVER";
		   }
	   }
    }
    
    /**
     * Only the MP number is listed.
     */
    public enum A_PMRDP_SR_VIRTUALSERVER implements ClassificationAttribute {
		/**
		 * MPnumber
		 */
		PMRDPCLVSRV_MPNUM
    }
    // **End of PMRDPVIRTUALSERVER_ISCLASS 

    // **Progress Provisioning System Project **
    public enum PMRDP_VSM implements Classification {
	   /**
	    * Single constant; string pinned by the override below.
	    */
	   PMRDP_VSM {
		   @Override
		   public String toString() {
			   // Keep equal to the constant name.
			   return "PMRDP_VSM";
		   }
	   }
    }
 
    /**
     * No attributes are declared; values() is empty.
     */
    public enum A_PMRDP_VSM implements ClassificationAttribute {
    }
}
