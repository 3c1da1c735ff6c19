// Stand-in for the host's host framework (FldRelatedRecWonum): written from the callers in the program.
package psdi.app.ticket;

public class FldRelatedRecWonum extends psdi.mbo.MboValueAdapter
{

    /** the application a link to the related work order opens: the one named as its class (RELATEDRECWOCLASS) */
    public java.lang.String[] getAppLink() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return FldTkTicketId.appOfClass(getMboValue().getMbo(), "RELATEDRECWOCLASS");
    }

    public FldRelatedRecWonum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
