// Stand-in for the host's host framework (RelatedRecordSet): written from the callers in the part folders.
package psdi.app.ticket;

public class RelatedRecordSet extends psdi.mbo.MboSet implements psdi.app.ticket.RelatedRecordSetRemote
{

    public RelatedRecordSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
