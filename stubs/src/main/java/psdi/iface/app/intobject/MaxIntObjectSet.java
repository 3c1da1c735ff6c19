// Stand-in for the host's integration framework (MaxIntObjectSet): the object structures (MAXINTOBJECT), written
// from the callers in the program.
package psdi.iface.app.intobject;

public class MaxIntObjectSet extends psdi.mbo.MboSet implements MaxIntObjectSetRemote
{
    public MaxIntObjectSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new MaxIntObject(ms);
    }
}
