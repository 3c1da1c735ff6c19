// Stand-in for the host's host framework (RelatedRecordSet): written from the callers in the part folders.
package psdi.app.ticket;

public class RelatedRecordSet extends psdi.mbo.MboSet implements psdi.app.ticket.RelatedRecordSetRemote
{

    public RelatedRecordSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }

    /** a ticket's related record is a RelatedRecord */
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new RelatedRecord(ms);
    }
}
