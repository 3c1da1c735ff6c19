// Stand-in for the host's host framework (FldSLARecordsSlanum): written from the callers in the program.
// An SLA record's SLA: a table domain, so a number that names no SLA of the relationship its subclass sets is refused.
package psdi.app.sla;

public class FldSLARecordsSlanum extends psdi.mbo.MAXTableDomain
{

    public FldSLARecordsSlanum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
