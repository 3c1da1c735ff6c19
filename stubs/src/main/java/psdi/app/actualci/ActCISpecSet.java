// Stand-in for the host's host framework (ActCISpecSet): written from the callers in the program.
package psdi.app.actualci;

public class ActCISpecSet extends psdi.mbo.MboSet implements psdi.app.actualci.ActCISpecSetRemote
{

    public ActCISpecSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new ActCISpec(ms);
    }
}
