// Stand-in for the host's host framework (ClassUseWithSet): written from the callers in the part folders.
package psdi.app.assetcatalog;

public class ClassUseWithSet
{

    public psdi.app.assetcatalog.ClassUseWithRemote getMbo(int p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isEmpty() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}
