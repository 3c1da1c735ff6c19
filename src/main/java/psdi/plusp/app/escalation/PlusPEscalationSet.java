/*
 * An escalation set that builds PlusPEscalation records and holds one pending escalation task with
 * its instance name. postResponsePlanTaskToAfterCommit stores the task, and the after-commit hook
 * runs it.
 */
package psdi.plusp.app.escalation;

import java.rmi.RemoteException;

import psdi.app.escalation.EscalationSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.escalation.engine.PlusPEscalationTask;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

public class PlusPEscalationSet extends EscalationSet implements
		PlusPEscalationSetRemote
{
	private static final long serialVersionUID = 1L;
	public PlusPEscalationSet(MboServerInterface ms) throws RemoteException 
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusPEscalation(ms);
	}
	
	/**
	 * Runs the posted escalation task, if any, once the transaction has been committed.
	 */
	public void fireEventsAfterDBCommit(MXTransaction txn) throws MXException, RemoteException
	{
		super.fireEventsAfterDBCommit(txn);
		
		// The task is cleared after it runs, so each posted task runs once; a second post before
		// the commit replaces the first.
		if (task != null)
		{
			task.performTask("ESCALATION", instanceName);
			task = null;
		}
	}
	
	/**
	 * transient keeps the task out of serialization of the set.
	 */
	private transient PlusPEscalationTask task = null;
	private String instanceName = null;
	
	public void postResponsePlanTaskToAfterCommit(PlusPEscalationTask task, String instanceName) throws RemoteException
	{
		this.task = task;
		this.instanceName = instanceName;
	}
}
