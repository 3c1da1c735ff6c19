/*
 * After the base action, finds the nearest SLA above the escalation in its owner chain. If that
 * SLA's SLAHOLD attribute is editable, it clears the SLA-hold escalation condition through
 * PlusPSLAUtil by passing null.
 */
package psdi.plusp.app.escalation;

import java.rmi.RemoteException;

import psdi.app.escalation.FldEscalationEventAttr;
import psdi.app.sla.SLA;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusp.app.sla.PlusPSLAUtil;
import psdi.util.MXException;

/**
 * Field class for the escalation event attribute.
 */

public class PlusPFldEscalationEventAttr extends FldEscalationEventAttr
{
	public PlusPFldEscalationEventAttr(MboValue mbv) throws RemoteException, MXException
	{
		super(mbv);
	}
	
	public void action() throws MXException,RemoteException
	{
		super.action();
			
		Mbo thisEscalation = getMboValue().getMbo();
		MboRemote slaObject = getSLAOwner(thisEscalation);
		if (slaObject != null)
		{
			// The value is true when SLAHOLD is not read-only, and only then is the hold condition
			// reset.
			boolean oldValueReadOnly = !slaObject.getMboValueData("SLAHOLD").isReadOnly(); //True if SLAHOLD is editable
			if (oldValueReadOnly) //If we weren't read-only, we want to de-set this.
			{
				PlusPSLAUtil.setSLAHoldEscalationCondition(thisEscalation, slaObject, null);
			}
		}
	}
	
	/**
	 * Recursion stops at the first owner that is an SLA instance, or returns null once an
	 * owner-less record is reached.
	 */
	private MboRemote getSLAOwner(MboRemote mbo) throws RemoteException
	{
		MboRemote ownerMbo = mbo.getOwner();
		if (ownerMbo == null)
		{
			return null;
		}
		if (!(ownerMbo instanceof SLA))
		{
			return getSLAOwner(ownerMbo);
		}
		return ownerMbo;
	}
}
