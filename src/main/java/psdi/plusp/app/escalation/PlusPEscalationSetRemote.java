/*
 * Lets a remote caller queue an escalation task and instance name on the set to run after the
 * commit.
 */
package psdi.plusp.app.escalation;

import java.rmi.RemoteException;

import psdi.app.escalation.EscalationSetRemote;
import psdi.plusp.app.escalation.engine.PlusPEscalationTask;

public interface PlusPEscalationSetRemote extends EscalationSetRemote 
{
	public void postResponsePlanTaskToAfterCommit(PlusPEscalationTask task, String instanceName) throws RemoteException;
}
