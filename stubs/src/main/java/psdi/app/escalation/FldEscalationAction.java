// Stand-in for the host's host framework (FldEscalationAction): written from the callers in the program.
package psdi.app.escalation;

public class FldEscalationAction extends psdi.mbo.MboValueAdapter
{

    public void setListCriteria(java.lang.String where) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FldEscalationAction(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }
}
