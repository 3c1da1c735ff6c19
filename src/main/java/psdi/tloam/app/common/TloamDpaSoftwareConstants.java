/*
 * Names the DPA software view and table, the table's attributes and the use-exception domain, for
 * classes that read them unqualified by implementing the interface.
 */
package psdi.tloam.app.common;

public interface TloamDpaSoftwareConstants {
    public static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public static final String VIEW_TLOAMVDPASOFTWARE = "TLOAMVDPASOFTWARE";

    public static final String TABLE_DPASOFTWARE = "DPASOFTWARE";

    /*
     * Attribute constants for TABLE_DPASOFTWARE
     */
    public static final String ATT_DPASOFTWARE_SOFTWAREID = "SOFTWAREID";
    public static final String ATT_DPASOFTWARE_TLOAMPRODUCTID= "tloamproductid";
    public static final String ATT_DPASOFTWARE_TLOAMSOFTWAREID= "tloamsoftwareid";
    public static final String ATT_DPASOFTWARE_TLOAMUSEEXCP= "tloamuseexcp";
    public static final String ATT_DPASOFTWARE_TLOAMUSEEXCPJUST = "tloamuseexcpjust";
    
    public static final String DOMAIN_TLOAMUSEEXCEPTION = "TLOAMUSEEXCEPTION";

    
}
