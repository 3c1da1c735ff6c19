// Stand-in for the host's host framework (SLAKPISet): written from the callers in the program.
package psdi.app.sla;

public class SLAKPISet extends psdi.mbo.MboSet implements psdi.app.sla.SLAKPISetRemote
{

    public SLAKPISet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
