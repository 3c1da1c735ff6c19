// Stand-in for the host's host framework (EscalationNotificationSet): written from the callers in the part folders.
package psdi.app.escalation;

public class EscalationNotificationSet extends psdi.mbo.MboSet implements psdi.app.escalation.EscalationNotificationSetRemote
{

    public EscalationNotificationSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
