// Stand-in for the host's host framework (FldAssetSwapReplaceAssetNum): written from the callers in the program.
// The asset that replaces an asset in a swap: one of the ASSET records, of its number at the asset's site.
package psdi.app.asset;

public class FldAssetSwapReplaceAssetNum extends psdi.mbo.MAXTableDomain
{
    public FldAssetSwapReplaceAssetNum(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
        setRelationship("ASSET", "assetnum = :replaceassetnum and siteid = :siteid");
    }
}
