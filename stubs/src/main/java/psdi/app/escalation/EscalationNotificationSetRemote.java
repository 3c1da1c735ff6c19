// Stand-in for the host's host framework (EscalationNotificationSetRemote): written from the callers in the program.
package psdi.app.escalation;

public interface EscalationNotificationSetRemote extends psdi.mbo.MboSetRemote
{
}
