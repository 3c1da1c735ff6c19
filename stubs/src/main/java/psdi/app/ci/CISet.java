// Stand-in for the host's host framework (CISet): written from the callers in the part folders.
package psdi.app.ci;

public class CISet extends psdi.mbo.MboSet implements psdi.app.ci.CISetRemote
{

    public CISet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
