// Stand-in for the host's ticket field class (FldTkTemplateOwner): setting a ticket template's owner clears its owner group.
package psdi.app.ticket;

public class FldTkTemplateOwner extends psdi.mbo.MboValueAdapter
{

    public FldTkTemplateOwner(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }

    /** the template's owner and its OWNERGROUP exclude each other: a value set here clears the other */
    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!getMboValue().isNull())
            getMboValue().getMbo().setValueNull("OWNERGROUP", 11L);
    }
}
