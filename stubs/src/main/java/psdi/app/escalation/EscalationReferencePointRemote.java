// Stand-in for the host's host framework (EscalationReferencePointRemote): written from the callers in the program.
package psdi.app.escalation;

public interface EscalationReferencePointRemote extends psdi.mbo.MboRemote
{
}
