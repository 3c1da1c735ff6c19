// Stand-in for the host's host framework (RelatedRecord): written from the callers in the program.
package psdi.app.ticket;

public class RelatedRecord extends psdi.mbo.Mbo implements psdi.app.ticket.RelatedRecordRemote
{

    public RelatedRecord(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a new related record of a ticket or a work order is that record's: its key, class, site and organization */
    public void add() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote owner = getOwner();
        if (owner == null)
            return;
        psdi.mbo.MboSetInfo info = owner.getThisMboSet().getMboSetInfo();
        String[][] copies = info.getAttribute("TICKETID") != null ? new String[][] {{"TICKETID", "RECORDKEY"}, {"CLASS", "CLASS"}}
            : info.getAttribute("WONUM") != null ? new String[][] {{"WONUM", "RECORDKEY"}, {"WOCLASS", "CLASS"}} : new String[0][];
        if (copies.length == 0)
            return;
        for (String[] c : new String[][] {copies[0], copies[1], {"SITEID", "SITEID"}, {"ORGID", "ORGID"}})
            if (info.getAttribute(c[0]) != null)
                setValue(c[1], owner.getString(c[0]), 11L);
    }
}
