// Stand-in for the host's host framework (EscalationSet): written from the callers in the program.
package psdi.app.escalation;

public class EscalationSet extends psdi.mbo.MboSet implements psdi.app.escalation.EscalationSetRemote
{

    public void fireEventsAfterDBCommit(psdi.txn.MXTransaction txn) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public EscalationSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
