// Stand-in for the host's host framework (SLARecords): written from the callers in the part folders.
package psdi.app.sla;

public class SLARecords extends psdi.mbo.Mbo implements psdi.app.sla.SLARecordsRemote
{

    public SLARecords(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
