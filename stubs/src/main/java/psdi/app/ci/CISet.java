// Stand-in for the host's host framework (CISet): written from the callers in the program.
package psdi.app.ci;

public class CISet extends psdi.mbo.MboSet implements psdi.app.ci.CISetRemote
{

    public CISet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    /** each record is a configuration item */
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new CI(ms);
    }
}
