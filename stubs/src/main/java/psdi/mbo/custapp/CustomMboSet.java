// Stand-in for the host's host framework (CustomMboSet): written from the callers in the program.
package psdi.mbo.custapp;

public class CustomMboSet extends psdi.mbo.MboSet implements psdi.mbo.custapp.CustomMboSetRemote
{

    public CustomMboSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    /** its records are custom records (CustomMboRemote) */
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new CustomMbo(ms);
    }
}
