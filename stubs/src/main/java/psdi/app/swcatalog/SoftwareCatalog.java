// Stand-in for the host's software catalog record (SoftwareCatalog): written from the callers in the program.
// A product, version or release of the software catalog (TLOAMSOFTWARE).
package psdi.app.swcatalog;

public class SoftwareCatalog extends psdi.mbo.Mbo implements SoftwareCatalogRemote
{
    public SoftwareCatalog(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** the value unit exhibit of the software, for mainframe value unit licences */
    public java.lang.String getVuiExhibitID() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getString("VUEXHIBITID");
    }
}
