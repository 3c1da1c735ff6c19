// Stand-in for the host's set of management products (OmpSet, OMP): its records are Omp records.
package psdi.iface.app.omp;

public class OmpSet extends psdi.mbo.MboSet implements OmpSetRemote
{
    public OmpSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new Omp(ms);
    }
}
