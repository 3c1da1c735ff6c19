// Stand-in for the host's host framework (FldAssetSwapReplaceAssetNum): written from the callers in the part folders.
package psdi.app.asset;

public class FldAssetSwapReplaceAssetNum extends psdi.mbo.MboValueAdapter
{

    public FldAssetSwapReplaceAssetNum(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
