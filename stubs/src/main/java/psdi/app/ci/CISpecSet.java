// Stand-in for the host's host framework (CISpecSet): written from the callers in the part folders.
package psdi.app.ci;

public class CISpecSet extends psdi.mbo.MboSet implements psdi.app.ci.CISpecSetRemote
{

    public CISpecSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
