// Stand-in for the host framework's set of users (MaxUserSet): each record is a MaxUser.
package psdi.app.signature;

public class MaxUserSet extends psdi.mbo.MboSet implements MaxUserSetRemote
{
    public MaxUserSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    @Override
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new MaxUser(ms);
    }
}
