/*
 * A notification set that creates PlusPEscalationNotification records. When init finds a response
 * plan at the top of the owner chain, it keeps that plan, so each later canAdd calls
 * isActive(true) on it.
 */
package psdi.plusp.app.escalation;

import java.rmi.RemoteException;

import psdi.app.escalation.EscalationNotificationSet;
import psdi.app.escalation.EscalationNotificationSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.plusprespplan.PlusPResponsePlanRemote;
import psdi.util.MXException;

public class PlusPEscalationNotificationSet extends EscalationNotificationSet implements EscalationNotificationSetRemote
{
	/**
	 * Set only by init, together with respOwner.
	 */
	boolean isPlusPResponsePlan;
	public PlusPEscalationNotificationSet(MboServerInterface msi) throws RemoteException
	{
		super(msi);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusPEscalationNotification(ms);
	}
	
	public void canAdd() throws MXException
	{
		super.canAdd();
		try
		{
			if (isPlusPResponsePlan)
			{
				respOwner.isActive(true); //Update the status of the response plan when we add.
			}
		}
		catch (RemoteException e)
		{
			// A remote failure is printed, not rethrown, so the add still proceeds.
			e.printStackTrace();
		}
	}
	PlusPResponsePlanRemote respOwner = null;
	
	public void init() throws MXException, RemoteException
	{
		super.init();
		MboRemote topOwner = getTopOwner(this);
		if (topOwner != null && topOwner.isBasedOn("PLUSPRESPPLAN"))
		{
			isPlusPResponsePlan = true;
			respOwner = (PlusPResponsePlanRemote) topOwner;
		}
	}
	
	/**
	 * Climbs the owner chain recursively: an owned set hands off to its owner's set, and an
	 * unowned set returns its current record. For notification, escalation and response plan sets,
	 * the result is the response plan set's current record.
	 */
	private MboRemote getTopOwner(MboSetRemote set) throws RemoteException, MXException
	{
		MboRemote topOwner = null;
		if (set.getOwner() == null)
		{
			topOwner = set.getMbo();
		}
		else
		{
			topOwner = getTopOwner(set.getOwner().getThisMboSet());
		}
		return topOwner;
	}
}
