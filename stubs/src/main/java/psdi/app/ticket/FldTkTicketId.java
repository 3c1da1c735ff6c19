// Stand-in for the host's host framework (FldTkTicketId): written from the callers in the program.
package psdi.app.ticket;

public class FldTkTicketId extends psdi.mbo.MboValueAdapter
{

    /** the application a link from the ticket opens: the one named as its class's internal value (SR, INCIDENT, PROBLEM) */
    public java.lang.String[] getAppLink() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return appOfClass(getMboValue().getMbo(), "CLASS");
    }

    /** the application named as the internal value of the record's class attribute, a ticket's (TKCLASS) or a work order's (WOCLASS), or none */
    static java.lang.String[] appOfClass(psdi.mbo.Mbo mbo, java.lang.String attribute) throws psdi.util.MXException, java.rmi.RemoteException
    {
        java.lang.String cls = mbo.getString(attribute);
        java.lang.String internal = psdi.app.common.TicketWOUtility.getInternalTicketClass(mbo, cls);
        if (internal == null)
            internal = psdi.app.common.TicketWOUtility.getInternalWorkOrderClass(mbo, cls);
        return internal == null ? null : new java.lang.String[] {internal.toLowerCase()};
    }

    public FldTkTicketId(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
