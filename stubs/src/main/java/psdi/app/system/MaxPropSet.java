// Stand-in for the host framework's MaxPropSet: the server's properties (MAXPROP), each a MaxProp.
package psdi.app.system;

public class MaxPropSet extends psdi.mbo.MboSet
{
    public MaxPropSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    @Override
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new MaxProp(ms);
    }
}
