// Stand-in for the host's host framework (FldAssetnum): written from the callers in the part folders;
// a table domain field over ASSET (the asset of the record's site): one that it holds, else system#notvalid.
package psdi.app.asset;

public class FldAssetnum extends psdi.mbo.MAXTableDomain
{

    public FldAssetnum(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        this(p0, "ORGID", "SITEID");
    }

    public FldAssetnum(psdi.mbo.MboValue p0, java.lang.String p1) throws psdi.util.MXException
    {
        this(p0);
    }

    /** p2: the record's attribute that holds its site */
    public FldAssetnum(psdi.mbo.MboValue p0, java.lang.String p1, java.lang.String p2) throws psdi.util.MXException
    {
        super(p0);
        setRelationship("ASSET", "assetnum = :" + p0.getName() + " and siteid = :" + p2);
    }
}
