// Stand-in for the host's host framework (SLAAssetLocSet): written from the callers in the program.
package psdi.app.sla;

public class SLAAssetLocSet extends psdi.mbo.MboSet implements psdi.app.sla.SLAAssetLocSetRemote
{

    public SLAAssetLocSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
