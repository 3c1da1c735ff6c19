// Stand-in for the host's host framework (CISpec): written from the callers in the part folders.
package psdi.app.ci;

public class CISpec extends psdi.app.assetcatalog.SpecificationMbo implements psdi.app.ci.CISpecRemote
{

    public java.lang.String getDataType() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isCISpecModified() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public CISpec(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public void addDetailInfor(psdi.mbo.MboRemote p0, psdi.mbo.MboRemote p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
