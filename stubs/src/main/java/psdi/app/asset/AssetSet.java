// Stand-in for the host's host framework (AssetSet): written from the callers in the program.
package psdi.app.asset;

public class AssetSet extends psdi.mbo.MboSet implements psdi.app.asset.AssetSetRemote
{

    /** moves each asset given a new site or location (NEWSITE, NEWLOCATION), and saves: in its site it takes the location; to
     *  another site the asset of its number there takes its place (createAssetToBeMoved, made after it, the current one, so it
     *  is saved after it is kept as MOVED: its save finds the moved asset's reconciliation link by that, TLOAMRECONASSET) */
    public void moveAsset() throws psdi.util.MXException, java.rmi.RemoteException
    {
        java.util.List<Asset> moving = new java.util.ArrayList<>();
        for (int i = 0; getMbo(i) != null; i++)
            if (!getMbo(i).isNull("NEWSITE") || !getMbo(i).isNull("NEWLOCATION"))
                moving.add((Asset) getMbo(i));
        for (Asset a : moving)
            if (a.isNull("NEWSITE") || a.getString("NEWSITE").equals(a.getString("SITEID")))
                a.setValue("LOCATION", a.getString("NEWLOCATION"), NOACCESSCHECK);
            else
            {
                for (int i = 0; getMbo(i) != null; i++)
                    if (getMbo(i) == a)
                        moveTo(i);
                if (a.createAssetToBeMoved() != null)
                    a.setValue("MOVED", true, NOACCESSCHECK);
            }
        save();
    }

    public AssetSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
