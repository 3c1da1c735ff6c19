// Stand-in for the host's host framework (EscalationNotificationSet): the notifications of escalations (ESCNOTIFICATION),
// EscalationNotification records.
package psdi.app.escalation;

public class EscalationNotificationSet extends psdi.mbo.MboSet implements psdi.app.escalation.EscalationNotificationSetRemote
{

    public EscalationNotificationSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new EscalationNotification(ms);
    }
}
