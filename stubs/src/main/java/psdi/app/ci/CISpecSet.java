// Stand-in for the host's host framework (CISpecSet): written from the callers in the program. A CI's specification set is a
// specification set, as the host's is.
package psdi.app.ci;

public class CISpecSet extends psdi.app.assetcatalog.SpecificationMboSet implements psdi.app.ci.CISpecSetRemote
{

    public CISpecSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
