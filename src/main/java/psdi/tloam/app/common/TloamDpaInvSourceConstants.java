/*
 * Names the inventory source table with its attributes and a relationship. It also holds a fixed
 * query over the run-status table, together with the positions of the query's three result
 * columns.
 */
package psdi.tloam.app.common;

import psdi.mbo.SqlFormat;

/**
 * TLOAMDPAINVSOURCE
 * TLOAMFSNRUNSTATUS
 * TLOAMSOFTWARE
 */
public interface TloamDpaInvSourceConstants
{
    public static final String COPYRIGHT = CopyRight.COPYRIGHT;
    
    /**
     * Constants for TLOAMDPAINVSOURCE
     */
    public static final String TABLE_TLOAMDPAINVSOURCE = "TLOAMDPAINVSOURCE";

    public static final String ATT_TLOAMDPAINVSOURCE_INVSOURCE = "invsource";
    public static final String ATT_TLOAMDPAINVSOURCE_ISACTIVE = "isactive";
    public static final String ATT_TLOAMDPAINVSOURCE_LASTUPLOADEDTIME = "lastuploadedtime";
    public static final String ATT_TLOAMDPAINVSOURCE_LASTPROCESSINGTIME = "lastprocessingtime";

    public static final String REL_TLOAMSOFTWARE = "TLOAMSOFTWARE";

    /**
     * Constants for TLOAMFSNRUNSTATUS
     */
    public static final String TABLE_TLOAMFSNRUNSTATUS = "tloamfsnrunstatus";
    /**
     * Positions are 1-based and follow the select list of QUERY_SQL_TLOAMFSNRUNSTATUS: mappingname
     * is 1, endtime 2 and failed 3. Reordering or adding columns in the query means renumbering
     * these.
     */
    public static final int COLUMN_TLOAMFSNRUNSTATUS_MAPPINGNAME_INDEX = 1;
    public static final int COLUMN_TLOAMFSNRUNSTATUS_ENDTIME = 2;
    public static final int COLUMN_TLOAMFSNRUNSTATUS_FAILED = 3;
    public final static SqlFormat QUERY_SQL_TLOAMFSNRUNSTATUS = new SqlFormat("select mappingname, "
            + "endtime, failed from tloamfsnrunstatus");
}
