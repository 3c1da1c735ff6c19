// Stand-in for the host's ticket field class (FldTkTemplateOwnerGroup): setting a ticket template's owner group clears its owner.
package psdi.app.ticket;

public class FldTkTemplateOwnerGroup extends psdi.mbo.MboValueAdapter
{

    public FldTkTemplateOwnerGroup(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }

    /** the template's owner group and its OWNER exclude each other: a value set here clears the other */
    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!getMboValue().isNull())
            getMboValue().getMbo().setValueNull("OWNER", 11L);
    }
}
