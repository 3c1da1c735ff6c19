/*
 * Names the software catalog table, its readonly attribute and two relationships reached from it.
 */
package psdi.tloam.app.common;

public interface TloamSWCatalogConstants
{
    public static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public static final String TABLE_TLOAMSWCATALOG = "TLOAMSWCATALOG";

    // Attribute constants for TABLE_TLOAMSWCATALOG
    public static final String ATT_TLOAMSWCATALOG_READONLY = "readonly";

    /**
     * Same string as REL_TLOAMSOFTWARE in the software and inventory source interfaces.
     */
    public static final String REL_TLOAMSOFTWARE = "TLOAMSOFTWARE";

    public static final String REL_DPAMMANUFACTURER = "DPAMMANUFACTURER"; 
}
