// Stand-in for the host's ticket field class of the person a ticket is for (FldTkAffectedUser): the ticket keeps that person under
// two names, AFFECTEDPERSON (read by the self-service request dialog, the requests pod and searches) and AFFECTEDPERSONID (the
// desk's and the offering dialog's field, the phone and e-mail lookups' key maps): a value given to one is given to the other.
package psdi.app.ticket;

public class FldTkAffectedUser extends psdi.mbo.MboValueAdapter
{

    public FldTkAffectedUser(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }

    /** the other name of the person takes the value set here, its own field class not run again */
    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
        String other = getMboValue().getName().equalsIgnoreCase("AFFECTEDPERSON") ? "AFFECTEDPERSONID" : "AFFECTEDPERSON";
        psdi.mbo.MboRemote ticket = getMboValue().getMbo();
        if (getMboValue().isNull())
            ticket.setValueNull(other, 11L);
        else
            ticket.setValue(other, getMboValue().getString(), 11L);
    }
}
