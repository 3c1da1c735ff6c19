// Stand-in for the host framework's CrontaskDefSet: the crontask definitions (CRONTASKDEF), each a CrontaskDef.
package psdi.app.system;

public class CrontaskDefSet extends psdi.mbo.MboSet implements CrontaskDefSetRemote
{
    public CrontaskDefSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    @Override
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new CrontaskDef(ms);
    }
}
