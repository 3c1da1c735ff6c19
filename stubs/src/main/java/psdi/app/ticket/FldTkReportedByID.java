// Stand-in for the host's join of a ticket's reporter: the ticket keeps that person under two names, REPORTEDBY (whose field
// class FldTkReportedBy fills the reporter's phone, e-mail and the affected person; the self-service center and the searches
// read it) and REPORTEDBYID (the desk's field, set by the phone and e-mail lookups' key maps): a value given to one is given
// to the other, the reporter's fields filled as when typed by name.
package psdi.app.ticket;

import psdi.mbo.MboConstants;

public class FldTkReportedByID extends FldTkReportedBy
{

    public FldTkReportedByID(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }

    /** REPORTEDBY fills the reporter's fields, then gives REPORTEDBYID its value (its own field class not run again);
     *  REPORTEDBYID gives REPORTEDBY its value, whose field class fills them */
    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote ticket = getMboValue().getMbo();
        if (getMboValue().getName().equalsIgnoreCase("REPORTEDBY"))
        {
            super.action();
            if (getMboValue().isNull())
                ticket.setValueNull("REPORTEDBYID", 11L);
            else
                ticket.setValue("REPORTEDBYID", getMboValue().getString(), 11L);
        }
        else if (getMboValue().isNull())
            ticket.setValueNull("REPORTEDBY", MboConstants.NOACCESSCHECK);
        else
            ticket.setValue("REPORTEDBY", getMboValue().getString(), MboConstants.NOACCESSCHECK);
    }
}
