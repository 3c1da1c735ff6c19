// Stand-in for the host's host framework (FldCommonSpecAssetAttrid): written from the callers in the program;
// a specification row's attribute, a table domain field over ASSETATTRIBUTE: one that it holds, else system#notvalid.
package psdi.app.assetcatalog;

public class FldCommonSpecAssetAttrid extends psdi.mbo.MAXTableDomain
{

    public FldCommonSpecAssetAttrid(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setRelationship("ASSETATTRIBUTE", "assetattrid = :" + mbv.getName());
    }
}
