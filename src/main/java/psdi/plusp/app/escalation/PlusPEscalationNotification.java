/*
 * Subclasses EscalationNotification without adding behavior; the constructor only hands the owning
 * set to the superclass, so every rule is inherited.
 */
package psdi.plusp.app.escalation;

import java.rmi.RemoteException;

import psdi.app.escalation.EscalationNotification;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A notification of an escalation.
 */
public class PlusPEscalationNotification extends EscalationNotification
{
    public PlusPEscalationNotification(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
