// Stand-in for the host's host framework (AssetSpec): written from the callers in the program.
package psdi.app.asset;

public class AssetSpec extends psdi.app.assetcatalog.SpecificationMbo implements psdi.app.asset.AssetSpecRemote
{

    /** a stored specification whose value (ALNVALUE, NUMVALUE, TABLEVALUE, MEASUREUNITID) is changed */
    public boolean isSpecModified() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return !toBeAdded() && (isModified("ALNVALUE") || isModified("NUMVALUE") || isModified("TABLEVALUE") || isModified("MEASUREUNITID"));
    }

    public AssetSpec(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
