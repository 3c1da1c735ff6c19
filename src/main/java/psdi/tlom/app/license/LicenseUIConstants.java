/*
 * Shared string constants for the license code: dialog and set names, plus the message group and
 * message keys passed to MXApplicationException.
 */
package psdi.tlom.app.license;

import psdi.tloam.app.common.CopyRight;

public interface LicenseUIConstants
{

	final String COPYRIGHT = CopyRight.COPYRIGHT; 
	final String SYSTEM =  "system";						// System Constants 
	final String SET_DIST_ASSET = "DISTASSET";
	final String CHANGESTATUS_SINGLESEL = "SINGLELIC";
	
	// -----------------------------------------------------------------------
	// Maximo Mesage Xml Values
	// -----------------------------------------------------------------------
	final String LIC_ERROR_GROUP = "LICENSE";	
	/**
	 * Raised by LicenseStatus.add when the row has no License owner.
	 */
	final String MESG_LICENSESTATUSNOADD = "licenseStatusNoAdd";
	final String MESG_LICENSESTATUSNOTRANSFER = "licenseStatusNoTransfer";
	/**
	 * Raised by LicenseSoftware.canDelete while the owning license is ACTIVE.
	 */
	final String MESG_CANTDELETE_ASSOCIATEDSW = "cantDeleteAssociatedProduct";
	final String MESG_CANTDELETE_COMPINFO = "cantDeleteComplianceInfo";
	final String MESG_CANTDELETE_CHILDREL = "cantDeleteChildRel";
	final String MESG_CANTDELETE_POLINEREL = "cantDeletePOLineRel";
	final String MESG_CANTDELETE_PRLINEREL = "cantDeletePRLineRel";
	final String MESG_CANTDELETE_WORKORDERREL = "cantDeleteWORKORDERRel";
	final String MESG_CANTDELETE_INVTATUS = "cantDeleteInValidStatus";
	final String MESG_CANTDELETE_ASSET = "cantDeleteAssetRel";
	final String MESG_CANTDELETE_CONTRACT = "cantDeleteContractRel";
	final String MESG_ENDATE_ERROR = "endDateError";
	final String MESG_INTCAPACITY_ERROR = "intCapacityTotalError";
	final String MESG_LICACTIVE_ONESWREQUIRED = "licActiveOneSwRequired";
	/**
	 * Same key that LicenseSoftware.validateSelection passes as a literal for a duplicate product.
	 */
	final String MESG_LICSW_SWALREADYEXIST = "licSwAlreadyExisted";
	final String MESG_LICREL_ALREADYEXIST = "licRelalreadyExisted";
	final String MESG_LICDIST_LOCALREADYEXIST = "licDistLocalreadyExisted";
	final String MESG_LICDIST_GLALREADYEXIST = "licDistGLalreadyExisted";
	final String MESG_LICDIST_ASSETALREADYEXIST = "licDistAssetalreadyExisted";
	final String MESG_LICDIST_PARTALREADYEXIST = "licDistPartalreadyExisted";
	final String MESG_LICCAP_OVERLIMIT = "liccapacityoverlimit";
	final String MESG_LICSCOPE_ONELOC = "licscope1locreq";
	final String MESG_LICSCOPE_ONEASSET = "licscope1assetreq";
	final String MESG_LICSCOPE_ONEPAR = "licscope1parreq";
	final String MESG_LICSCOPE_ONEUSER = "licscopeuserreq";
	final String MESG_LIC_COSTLINEINVALID = "LicCostLineErr";
	final String MESG_LIC_COSTINVALID = "LicCostErr";
	final String MESG_LIC_GENCOST_NODIST = "LicCostNoDist";
	/**
	 * Message that validateSelMainframeVU shows with the dialog id TLOAMLICMFVUID.
	 */
	final String MESG_LIC_WARN_MFVU = "selsoftMainframeVU";
	final String MESG_LICSCOPE_COMPUTERREQ="LicenseScopeComputerRequired";
	final String MESG_LICSCOPE_PARTITIONREQ="LicenseScopePartitionRequired";
	final String MESG_LICSCOPE_LOCATIONREQ="LicenseScopeLocationRequired";
	final String MESG_LICSCOPE_USERNAMEREQ="LicenseScopeUserNameRequired";
	/**
	 * Raised by validateSelManageAsFlg for products managed as ignored or prohibited.
	 */
	final String MESG_LICSW_MANAGEASERR="LicAddSoftwareManagedFlagErr";
	final String MESG_LICENSE_PLATFORMERROR="LicPlatformErr";
	final String MESG_LICENSE_CHGSTATUSERROR="ErrorChangeStatus";
	final String MESG_LICENSE_ALLOCATIONS_DELETED="licenseSwAllocationsDeletedInfo";	
}
