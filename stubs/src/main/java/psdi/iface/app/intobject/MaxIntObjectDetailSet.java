// Stand-in for the host's integration framework (MaxIntObjectDetailSet): the objects of an object structure
// (MAXINTOBJDETAIL), written from the callers in the program.
package psdi.iface.app.intobject;

public class MaxIntObjectDetailSet extends psdi.mbo.MboSet implements MaxIntObjectDetailSetRemote
{
    public MaxIntObjectDetailSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new MaxIntObjectDetail(ms);
    }
}
