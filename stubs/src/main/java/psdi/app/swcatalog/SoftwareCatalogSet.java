// Stand-in for the host's software catalog set (SoftwareCatalogSet): written from the callers in the program.
package psdi.app.swcatalog;

public class SoftwareCatalogSet extends psdi.mbo.MboSet implements SoftwareCatalogSetRemote
{
    public SoftwareCatalogSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new SoftwareCatalog(ms);
    }
}
