// Stand-in for the host's host framework (FldEscalationAction): written from the callers in the part folders.
package psdi.app.escalation;

public class FldEscalationAction extends psdi.mbo.MboValueAdapter
{

    public void setListCriteria(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FldEscalationAction(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
    }
}
