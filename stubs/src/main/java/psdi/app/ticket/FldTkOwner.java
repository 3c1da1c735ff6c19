// Stand-in for the host's ticket field class (FldTkOwner): setting a ticket's owner clears its owner group.
package psdi.app.ticket;

public class FldTkOwner extends psdi.mbo.MboValueAdapter
{

    public FldTkOwner(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }

    /** the ticket's owner and its OWNERGROUP exclude each other: a value set here clears the other */
    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!getMboValue().isNull())
            getMboValue().getMbo().setValueNull("OWNERGROUP", 11L);
    }
}
