// Stand-in for the host's host framework (CIRelation): written from the callers in the part folders.
package psdi.app.ci;

public class CIRelation extends psdi.mbo.Mbo implements psdi.app.ci.CIRelationRemote
{

    public CIRelation(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
