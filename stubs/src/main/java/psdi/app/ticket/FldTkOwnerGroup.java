// Stand-in for the host's ticket field class (FldTkOwnerGroup): setting a ticket's owner group clears its owner.
package psdi.app.ticket;

public class FldTkOwnerGroup extends psdi.mbo.MboValueAdapter
{

    public FldTkOwnerGroup(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }

    /** the ticket's owner group and its OWNER exclude each other: a value set here clears the other */
    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!getMboValue().isNull())
            getMboValue().getMbo().setValueNull("OWNER", 11L);
    }
}
