// Stand-in for the host's host framework (MultiAssetLocCISet): written from the callers in the program.
package psdi.app.workorder;

public class MultiAssetLocCISet extends psdi.mbo.MboSet implements psdi.app.workorder.MultiAssetLocCISetRemote
{

    public MultiAssetLocCISet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    /** its records are targets, which take the key of the record they are added under */
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new MultiAssetLocCI(ms);
    }
}
