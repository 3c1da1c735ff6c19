// Stand-in for the host's host framework (MaxPropValueSet): written from the callers in the part folders.
package psdi.app.system;

public class MaxPropValueSet
{

    public psdi.mbo.MboRemote getMbo(int p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
