// Stand-in for the host's host framework (FldWorkViewRecKey): written from the callers in the program.
package psdi.app.ticket;

public class FldWorkViewRecKey extends psdi.mbo.MboValueAdapter
{

    /** the application a link to the work view's record opens: the one named as its class (CLASS) */
    public java.lang.String[] getAppLink() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return FldTkTicketId.appOfClass(getMboValue().getMbo(), "CLASS");
    }

    public void setKeyMap(java.lang.String objectName, java.lang.String[] targets, java.lang.String[] sources) throws psdi.util.MXException
    {
    }

    public FldWorkViewRecKey(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
