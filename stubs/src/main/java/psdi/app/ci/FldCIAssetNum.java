// Stand-in for the host's host framework (FldCIAssetNum): written from the callers in the program.
package psdi.app.ci;

public class FldCIAssetNum extends psdi.mbo.MAXTableDomain
{

    /** the CI's asset */
    public psdi.mbo.MboSet getMboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return (psdi.mbo.MboSet) getMboValue().getMbo().getMboSet("ASSET");
    }

    /** the CI takes what its asset gives it (CI.actionOnAssetNumFld), and the link is kept on both sides, as the asset's save reads
     *  it (TLOAMAsset.isCIChanged): the asset names the CI in its CINUM, the asset named before names it no longer */
    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.Mbo ci = getMboValue().getMbo();
        psdi.mbo.MboRemote asset = getMboSet().getMbo(0);
        ((CI) ci).actionOnAssetNumFld(asset);
        if (!getMboValue().getPreviousValue().isNull())
        {
            psdi.mbo.SqlFormat f = new psdi.mbo.SqlFormat(ci, "assetnum = :1 and cinum = :cinum");
            f.setObject(1, "ASSET", "ASSETNUM", getMboValue().getPreviousValue().asString());
            psdi.mbo.MboRemote before = ci.getMboSet("$ASSETBEFORE" + f.format(), getMboSet().getName(), f.format()).getMbo(0);
            if (before != null)
                before.setValueNull("CINUM", psdi.mbo.MboConstants.NOACCESSCHECK | psdi.mbo.MboConstants.NOVALIDATION_AND_NOACTION);
        }
        if (asset != null)
            asset.setValue("CINUM", ci.getString("CINUM"), psdi.mbo.MboConstants.NOACCESSCHECK | psdi.mbo.MboConstants.NOVALIDATION_AND_NOACTION);
    }

    public FldCIAssetNum(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
        setRelationship("ASSET", "assetnum = :assetnum");
    }
}
