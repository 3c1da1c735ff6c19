package psdi.tloam.app.common;

/**
 * The TloamClusterConstants interface is used by classes
 * in the psdi.tloam.app.common package and cluster classes.
 * It contains:
 * (1) standard copyright message,
 * (2) MBO names,
 * (3) Attribute names,
 * (4) Relationship names,
 * (5) Domain names,
 *
 */
public interface TloamClusterConstants {

    /**
     * Copyright message inserted into each class.
     */
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * MBO Names
     */
    static final String MBO_CLUSTER = "TLOAMCLUSTER";
    /**
     * Same string as REL_ASSETCLUST_ALL_ASSETS, so this value is both an object name and a
     * relationship name. The constant chosen is what shows which meaning is intended.
     */
    static final String MBO_ASSETCLUST = "TLOAMCLUSTASSET";
    static final String MBO_ASSET = "ASSET";
    /**
     * Relationship Names
     */
    static final String REL_ASSETCLUST_ALL_ASSETS = "TLOAMCLUSTASSET";
    static final String REL_ASSETCLUST_COMPUTERS = "TLOAMCLUSTASSETS";
    static final String REL_ASSETCLUST_PARTITIONS = "TLOAMCLUSTPARTNS";
    static final String REL_ASSETCLUST_SELASSET = "TLOAMSELASSETS";
    static final String REL_ASSETCLUST_SELPARTN = "TLOAMSELPARTNS";
    /**
     * TLOAMCLUSTER Attribute Names
     */
    static final String ATT_CLUST_CLUSTERID = "tloamclusterid";
    /**
     * Same value as ATT_ASSETCLUST_CLUSTERNUM, so one string reads the cluster number on both
     * objects.
     */
    static final String ATT_CLUST_CLUSTERNUM = "clusternum";
    static final String ATT_CLUST_ORGID = "orgid";
    static final String ATT_CLUST_SITEID = "siteid";
    static final String ATT_CLUST_CLUSTERNAME = "clustername";
    static final String ATT_CLUST_CLUSTERDESC = "clusterdesc";
    static final String ATT_CLUST_CLUSTERTYPE = "clustertype";
    static final String ATT_CLUST_PARALLELSYSPLEXTYPE = "parallelsysplextype";
    static final String ATT_CLUST_PLATFORMBASE = "platformbase";
    /**
     * TLOAMCLUSTASSET Attribute Names
     */
    static final String ATT_ASSETCLUST_CLUSTERNUM = "clusternum";
    static final String ATT_ASSETCLUST_CLUSTERID = "clusterid";
    static final String ATT_ASSETCLUST_SITEID = "siteid";
    static final String ATT_ASSETCLUST_ASSETNUM = "assetnum";
    /**
     * ASSET Attribute Names
     */
    public static final String ATT_ASSET_COMPDES = "tloamcompdesignation";
    /**
     * CLASSANCESTOR Attribute Names
     */
    static final String ATT_ASSETANCESTOR_ANCESTOR = "ancestor";

    /**
     * Domain Names
     */
    static final String DOMAIN_TLOAMCLUSTERTYPE = "TLOAMCLUSTERTYPE";
    static final String DOMAIN_TLOAMCLUSTERTYPE_LOGICAL = "LOGICAL";
    static final String DOMAIN_TLOAMCLUSTERTYPE_PHYSICAL = "PHYSICAL";
    static final String DOMAIN_TLOAMPARTITIONTYPE = "TLOAMPARTITIONTYPE";
    static final String DOMAIN_TLOAMPARTITIONTYPE_LPAR = "LPAR";
    static final String DOMAIN_TLOAMPARTITIONTYPE_SHAREDPOOL = "SHAREDPOOL";
    static final String DOMAIN_TLOAMPARTITIONTYPE_VM = "VM";
    static final String DOMAIN_TLOAMPLATFORMBASE = "TLOAMPLATFORMBASE";
    static final String DOMAIN_TLOAMPLATFORMBASE_DISTRIBUTED = "DISTRIBUTED";
    static final String DOMAIN_TLOAMPLATFORMBASE_MAINFRAME = "MAINFRAME";
    static final String DOMAIN_TLOAMPSYSPLEXTYPE = "TLOAMPSYSPLEXTYPE";
    /**
     * NA is a literal entry of the TLOAMPSYSPLEXTYPE domain, a real string value rather than an
     * empty one.
     */
    static final String DOMAIN_TLOAMPSYSPLEXTYPE_NA = "NA";
    static final String DOMAIN_TLOAMPSYSPLEXTYPE_PSLC = "PSLC";
    static final String DOMAIN_TLOAMPSYSPLEXTYPE_WLC = "WLC";
    public static final String DOMAIN_TLOAMCOMPDES = "TLOAMCOMPDES";
    public static final String DOMAIN_TLOAMCOMPDES_SYSPLEX = "SYSPLEX";
    public static final String DOMAIN_TLOAMCOMPDES_FULLCAPACITY = "FULLCAPACITY";
    public static final String DOMAIN_TLOAMCOMPDES_SUBCAPACITY = "SUBCAPACITY";
    public static final String DOMAIN_TLOAMASSETCATEGORY = "TLOAMASSETCATEGORY";
    public static final String DOMAIN_TLOAMASSETCATEGORY_COMPUTER = "COMPUTER";
    public static final String DOMAIN_TLOAMASSETCATEGORY_DEVICE = "DEVICE";
    public static final String DOMAIN_TLOAMASSETCATEGORY_OTHER = "OTHER";
    public static final String DOMAIN_TLOAMASSETCATEGORY_PARTITION = "PARTITION";
    public static final String DOMAIN_TLOAMASSETCATEGORY_SOFTWARE = "SOFTWARE";
    /**
     * WhereClause Related Strings
     */
    static final String EQUALS_BIND = " = :";
    /**
     * Both have a space on each side so they can sit between conditions. For example, "clusternum
     * = :1" + AND + "siteid = :2" gives "clusternum = :1 and siteid = :2".
     */
    static final String AND = " and ";
    static final String OR = " or ";
}
