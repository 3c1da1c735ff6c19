// Stand-in for the host's host framework (FldRelatedRecKey): written from the callers in the program.
package psdi.app.ticket;

public class FldRelatedRecKey extends psdi.mbo.MboValueAdapter
{

    /** the application a link to the related record opens: the one named as its class (RELATEDRECCLASS) */
    public java.lang.String[] getAppLink() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return FldTkTicketId.appOfClass(getMboValue().getMbo(), "RELATEDRECCLASS");
    }

    public FldRelatedRecKey(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
