// Stand-in for the host's host framework (FldAssetnum): written from the callers in the program;
// a table domain field over ASSET (the asset of the record's site): one that it holds, else system#notvalid.
package psdi.app.asset;

public class FldAssetnum extends psdi.mbo.MAXTableDomain
{

    public FldAssetnum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        this(mbv, "ORGID", "SITEID");
    }

    public FldAssetnum(psdi.mbo.MboValue mbv, java.lang.String orgAttribute) throws psdi.util.MXException
    {
        this(mbv);
    }

    /** siteAttribute: the record's attribute that holds its site */
    public FldAssetnum(psdi.mbo.MboValue mbv, java.lang.String orgAttribute, java.lang.String siteAttribute) throws psdi.util.MXException
    {
        super(mbv);
        setRelationship("ASSET", "assetnum = :" + mbv.getName() + " and siteid = :" + siteAttribute);
    }
}
