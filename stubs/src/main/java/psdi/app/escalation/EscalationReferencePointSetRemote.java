// Stand-in for the host's host framework (EscalationReferencePointSetRemote): written from the callers in the program.
package psdi.app.escalation;

public interface EscalationReferencePointSetRemote extends psdi.mbo.MboSetRemote
{
}
