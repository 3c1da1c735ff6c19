// Stand-in for the host's host framework (FldEscalationEventAttr): written from the callers in the program.
package psdi.app.escalation;

public class FldEscalationEventAttr extends psdi.mbo.MboValueAdapter
{

    public FldEscalationEventAttr(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }
}
