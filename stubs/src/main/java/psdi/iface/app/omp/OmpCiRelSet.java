// Stand-in for the host's set of management product to CI relations (OMPCIRLN): its records are OmpCiRel records.
package psdi.iface.app.omp;

public class OmpCiRelSet extends psdi.mbo.MboSet
{
    public OmpCiRelSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new OmpCiRel(ms);
    }
}
