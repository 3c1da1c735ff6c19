package psdi.tloam.app.common;

/**
 * The TloamClusterUIConstants interface is used by UI classes
 * (Services, etc) in the psdi.tloam.app.common package. It contains:
 * (1) standard copyright message
 * (2) message keys used by cluster UI code
 * (3) message group names used for message keys
 *
 */
public interface TloamClusterUIConstants {

    /**
     * Copyright message inserted into each class.
     */
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * Constants for MSG Groups
     * for the various services
     */
    static final String MSG_GROUP = "cluster";
    /**
     * Used alongside MSG_GROUP so that generic keys such as MSG_REMOTE_EXCEPTION resolve in the
     * "system" group and not in "cluster".
     */
    static final String MSG_GROUP_SYSTEM = "system";

    static final String MSG_REMOTE_EXCEPTION = "remoteexception";
    static final String MSG_ID_EXISTS = "clusternumExists";
    static final String MSG_CANT_DELETE_ASSET = "cantDeleteAssetClust";
    static final String MSG_COMP_DES_MULTIPLE = "multiCompDes";
    static final String MSG_ASSET_DECOMMISSIONED = "assetDecommissioned";
    static final String MSG_ASSET_WRONG_COMPDES = "assetWrongCompdes";
    static final String MSG_ASSET_WRONG_CAPACITY = "assetWrongCapacity";
    static final String MSG_ASSET_WRONG_CATEGORY = "assetWrongCategory";
    static final String MSG_ASSET_CLUSTERED_ANCESTOR = "assetClusteredAncestor";
    static final String MSG_ASSET_CLUSTERED_DESCENDANT = "assetClusteredDescendant";
    static final String MSG_SAME_PLATFORM = "assetDiffPlatform";
    static final String MSG_ASSET_SPECIFY_PLATFORM = "assetNoPlatform";
    static final String MSG_ASSET_SPECIFY_CATEGORY = "assetNoCategory";
    static final String MSG_ASSET_BAD_CATEGORY = "assetBadCategory";
    static final String MSG_ASSET_IN_OTHER_CLUSTER = "assetOtherCluster";
    static final String MSG_ASSET_SPECIFY_COMPDES = "assetNoCompdes";
    static final String MSG_ASSET_CLUSTERED_TWICE = "assetMultipleClusters";
    static final String MSG_ONLY_CLUSTER_SUPPORTED = "clusterBeanOnly";
    static final String MSG_WRONG_TAB = "wrongTab";
}
