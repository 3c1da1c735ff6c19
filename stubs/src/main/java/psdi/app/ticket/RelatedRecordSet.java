// Stand-in for the host's host framework (RelatedRecordSet): written from the callers in the program.
package psdi.app.ticket;

public class RelatedRecordSet extends psdi.mbo.MboSet implements psdi.app.ticket.RelatedRecordSetRemote
{

    public RelatedRecordSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    /** a ticket's related record is a RelatedRecord */
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new RelatedRecord(ms);
    }

    /** a new ticket's related records, saved, include the record it originates from (ORIGRECORDID, ORIGRECORDCLASS) as its ORIGINATOR, unless a row already names that record */
    public void save(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote ticket = getOwner();
        psdi.mbo.MboSetInfo info = ticket == null ? null : ticket.getThisMboSet().getMboSetInfo();
        if (info != null && ticket.toBeAdded() && info.getAttribute("TICKETID") != null && info.getAttribute("ORIGRECORDID") != null
            && !ticket.isNull("ORIGRECORDID") && !ticket.isNull("ORIGRECORDCLASS"))
        {
            String origin = ticket.getString("ORIGRECORDID");
            for (int i = 0; getMbo(i) != null; i++)
                for (String key : new String[] {"RECORDKEY", "RELATEDRECKEY", "RELATEDRECWONUM"})
                    if (getMbo(i).getString(key).equals(origin))
                        origin = null;
            if (origin != null)
            {
                psdi.mbo.MboRemote link = add();
                link.setValue("RELATEDRECKEY", origin, 11L);
                link.setValue("RELATEDRECCLASS", ticket.getString("ORIGRECORDCLASS"), 11L);
                link.setValue("RELATEDRECSITEID", info.getAttribute("ORIGRECSITEID") == null || ticket.isNull("ORIGRECSITEID") ? ticket.getString("SITEID") : ticket.getString("ORIGRECSITEID"), 11L);
                link.setValue("RELATEDRECORGID", info.getAttribute("ORIGRECORGID") == null || ticket.isNull("ORIGRECORGID") ? ticket.getString("ORGID") : ticket.getString("ORIGRECORGID"), 11L);
                link.setValue("RELATETYPE", psdi.server.MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("RELATETYPE", "ORIGINATOR", link), 11L);
            }
        }
        super.save(access);
    }
}
