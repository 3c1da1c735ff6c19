/*
 * Supplies message keys, message group names and logger handles for the procurement user-interface
 * code. The strings are compile-time constants, so reading one does not initialize the interface.
 * LOGGER and PROMOTION_LOGGER are not constants: both are created through MXLoggerFactory
 * together, the first time either is read. Which group a key is looked up under is decided by the
 * calling code, not here. MSG_GROUP_SYSTEM and MSG_REMOTE_EXCEPTION repeat values in
 * TloamClusterUIConstants, while MSG_GROUP differs (license versus cluster), so a class
 * implementing both must qualify the names it reads. MSG_USETOTALSCUTOFF_TOTALCOUNT is 15, so 16
 * rows are past the cutoff and 15 rows are not.
 */
package psdi.tloam.app.common;

import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * The ProcurementUIConstants interface is used by UI classes
 * (Services, etc) in the psdi.tloam.app.common package. It contains:
 * (1) standard copyright message
 * (2) message keys used by procurement UI code
 * (3) message group names used for message keys
 *
 */
public interface ProcurementUIConstants {

    /**
     * Copyright message inserted into each class.
     */
    public static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * Constants for MSG Groups
     * for the various services
     */
    static final String MSG_GROUP = "license";

    static final String MSG_HAS_LICTRANS = "cantDeleteLicTransRel";

    static final String MSG_ATTRIBUTE_NOT_FOUND = "attrNotFound";
    static final String MSG_CANCELLED = "licCancelled";
    static final String MSG_CANCELLED_OR_EXPIRED = "licCancelledOrExpired";
    static final String MSG_DIFF_ORG = "differentOrg";
    static final String MSG_APPNAME_REQUIRED = "appExprRequired";
    static final String MSG_LICENSE_REQUIRED = "licenseExprRequired";
    static final String MSG_NO_WHERECLAUSE = "dataRestrNotSupported";
    static final String MSG_NO_ITEM_SOFTWARE = "itemSoftwareNotFound";
    static final String MSG_NO_ITEM = "purlineItemNotFound";
    static final String MSG_LICNUM_IN_USE = "licenseNumInUse";
    static final String MSG_LICNUM_MISSING = "licenseNumMissing";
    static final String MSG_WRONG_ACTION_MBO = "actionMboClass";

    /**
     * Messages for special items
     */
    static final String MSG_WPLICENSE_MISSING = "wplicenseProvideValues";
    /**
     * licenseCancelled and MSG_CANCELLED's licCancelled are different keys, so each yields its own
     * message.
     */
    static final String MSG_LICENSE_CANCELLED = "licenseCancelled";
    static final String MSG_ITEM_INACTIVE = "itemInactive";
    static final String MSG_NO_SELECTION = "noSelection";
    static final String MSG_NO_PO_FOR_RECEIPT = "noPoForReceipt";

    /**
     * License Status Memos
     */
    static final String MSG_LICENSE_STATUS_MEMO_PO = "licStatusMemoPO";
    static final String MSG_LICENSE_STATUS_MEMO_PR = "licStatusMemoPR";
    static final String MSG_LICENSE_STATUS_MEMO_RECEIPT = "licStatusMemoReceipt";

    static final String MSG_SOFTWARE_NOT_WITH_LICENSE = "softwareNotWithLicense";
    static final String MSG_OWNER_NOT_WORKORDER = "ownerWoWPLicense";
    static final String MSG_CANT_EDIT_WPLICENSE = "WPLicenseEdit";
    static final String MSG_CANT_DEL_WPLICENSE = "WoNoDeleteLicense";
    static final String MSG_CANT_DEL_LICTRANS_WO = "cantDeleteLicTransWO";
    static final String MSG_CANT_DEL_ASSET_LICTRANS = "cantDeleteAssetLicTrans";
    static final String MSG_PURCHNUM_REQUIRED = "enterPURCHNum";
    static final String MSG_SITE_REQUIRED = "enterPURCHSiteID";
    static final String MSG_UNKNOWN_RELATIONSHIP = "unknownRelationship";
    static final String MSG_LIC_XFER_DESCRIPTION = "licenseTransfered";
    static final String MSG_XFER_OWNER = "transferOwner";
    static final String MSG_DUP_LICENSE = "dupLicense";
    static final String MSG_PURCH_NO_ITEM_REQ = "missingitem";
    static final String MSG_INVALID_INVENTORY_STATUS = "ActionNotAllowedInvalidStatus";

    /**
     * Only TLOAM_LOGGER is turned into a logger below. WO_LOGGER is just a name, which callers
     * must pass to the factory themselves.
     */
    final static String TLOAM_LOGGER = "maximo.application.LICENSE";
    final static String WO_LOGGER = "maximo.application.WOTRACK";

    /**
     * Obtained once, when the interface is initialized, and shared by every class that reads it.
     */
    final static MXLogger LOGGER = MXLoggerFactory.getLogger(TLOAM_LOGGER);

    /**
     * License Promotion/Unlink (lp)
     */
    static final MXLogger PROMOTION_LOGGER = MXLoggerFactory.getLogger("maximo.crontask.ESCALATION.ESCTLOAMPROMOTE");

    static final String MSG_GROUP_SYSTEM = "system";
    static final String MSG_GROUP_PROMOTION = "tloampromote";
    static final String MSG_GROUP_ITEM = "item";
    static final String MSG_GROUP_INVENTORY = "inventory";

    static final String MSG_REMOTE_EXCEPTION = "remoteexception";
    static final String MSG_RECONLINK_NO_ASSET = "noAssetForLink";
    static final String MSG_RECONLINK_NO_PARENT_LINK = "noParentLink";
    static final String MSG_RECONLINK_NO_PARENT_ASSET = "noParentAssetLink";
    static final String MSG_PARENT_NOT_FOUND = "parentNotFound";
    static final String MSG_COMPUTER_NOT_FOUND = "computerNotFound";
    static final String MSG_NO_CREATED_TRANSACTION = "noCreatedTrans";
    static final String MSG_CANT_SET_ATTRIBUTE = "unableToSet";
    static final String MSG_TOO_SMALL_TO_FIT = "tooSmallToFit";
    static final String MSG_PROMOTION_DEFAULTS_NOT_PASSED = "noDefault";
    static final String MSG_PROMOTION_NEED_DEFAULT_SITE = "needDefaultSite";
    static final String MSG_ESCALATION_PROMOTE = "unableToPromote";
    static final String MSG_INVALID_ROTATING = "invalidRotAssetItem";
    static final String MSG_LICENSES_PENDING_HEADING = "licensesPendingCreationHeading";
    static final String MSG_LICENSES_PENDING_LINE = "licensesPendingCreationLine";
    static final String MSG_LICENSES_PENDING_CANNOTEDIT = "licensesPendingCannotEdit";
    static final String MSG_LICENSES_CLASSIFICAITON_NOT_SET = "classificationNotSet";
    static final String MSG_LICENSES_SITE_NOT_SET = "siteNotSet";
    static final String MSG_LICENSES_DEFAULT_CLASSIFICAITON_NOT_SET = "defaultClassificationNotSet";
    static final String MSG_LICENSES_DEFAULT_SITE_NOT_SET = "defaultSiteNotSet";
    static final String MSG_INVALID_ITEM = "itemNotFound";
    static final String MSG_NEWLY_PROMOTED = "newlyPromoted";
    static final String MSG_ALREADY_PROMOTED = "alreadyPromoted";
    static final String MSG_ALREADY_LINKED = "alreadyLinked";
    static final String MSG_SEE_LOG = "seeLog";
    static final String MSG_BLANK = "blankMessage";
    /**
     * Row count cutoff above which the total count is reported instead of totals.
     */
    static final int MSG_USETOTALSCUTOFF_TOTALCOUNT = 15;
}
