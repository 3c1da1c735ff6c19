// Stand-in for the host's host framework (EscalationSetRemote): written from the callers in the program.
package psdi.app.escalation;

public interface EscalationSetRemote extends psdi.mbo.MboSetRemote
{
}
