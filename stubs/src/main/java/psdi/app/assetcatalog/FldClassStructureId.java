// Stand-in for the host's host framework (FldClassStructureId): written from the callers in the part folders.
package psdi.app.assetcatalog;

public class FldClassStructureId extends psdi.mbo.MboValueAdapter
{

    public java.lang.String getObjectName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public FldClassStructureId(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
