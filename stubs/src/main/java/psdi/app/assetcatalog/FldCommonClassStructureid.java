// Stand-in for the host's host framework (FldCommonClassStructureid): written from the callers in the part folders.
package psdi.app.assetcatalog;

public class FldCommonClassStructureid extends psdi.mbo.MboValueAdapter
{

    public psdi.mbo.MboSet getMboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public FldCommonClassStructureid(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
    }
}
