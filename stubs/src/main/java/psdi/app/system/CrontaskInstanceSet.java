// Stand-in for the host framework's CrontaskInstanceSet: the instances of crontasks, each a CrontaskInstance.
package psdi.app.system;

public class CrontaskInstanceSet extends psdi.mbo.MboSet implements CrontaskInstanceSetRemote
{
    public CrontaskInstanceSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    @Override
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new CrontaskInstance(ms);
    }
}
