// Stand-in for the host's host framework (FldAssetCINum): written from the callers in the program.
// The configuration item of an asset: one of the CI records.
package psdi.app.asset;

public class FldAssetCINum extends psdi.mbo.MAXTableDomain
{
    public FldAssetCINum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setRelationship("CI", "cinum = :cinum");
    }
}
