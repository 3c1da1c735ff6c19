// Stand-in for the host's host framework (ClassSpec): written from the callers in the part folders.
package psdi.app.assetcatalog;

public class ClassSpec extends psdi.mbo.Mbo implements psdi.app.assetcatalog.ClassSpecRemote
{

    public psdi.mbo.MboRemote getClassStructure() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public ClassSpec(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
