// Stand-in for the host's host framework (RelatedRecord): written from the callers in the part folders.
package psdi.app.ticket;

public class RelatedRecord extends psdi.mbo.Mbo implements psdi.app.ticket.RelatedRecordRemote
{

    public RelatedRecord(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
