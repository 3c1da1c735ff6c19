// Stand-in for the host's host framework (WOTotalSet): written from the callers in the part folders.
package psdi.app.workorder.virtual;

public class WOTotalSet extends psdi.mbo.MboSet
{

    public psdi.mbo.MboRemote addAtIndex(int p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboRemote setup() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public WOTotalSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
