// Stand-in for the host's host framework (SLARecordsSet): written from the callers in the program.
package psdi.app.sla;

public class SLARecordsSet extends psdi.mbo.MboSet implements psdi.app.sla.SLARecordsSetRemote
{

    public SLARecordsSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
