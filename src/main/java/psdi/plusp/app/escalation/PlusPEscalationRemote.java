package psdi.plusp.app.escalation;

import psdi.app.escalation.EscalationRemote;

/**
 * Remote view of an escalation of the service provider.
 */
public interface PlusPEscalationRemote extends EscalationRemote
{
}
