/*
 * Picks how a non-repeatable escalation object is stored. Records whose source owner has
 * pluspondemand set use the two-record overload, and all others use the full superclass version.
 */
package psdi.plusp.app.escalation.engine;

import java.rmi.RemoteException;

import psdi.app.escalation.engine.EscalationTask;
import psdi.app.escalation.engine.ReferencePointData;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusPEscalationTask extends EscalationTask
{
	@Override
	protected void storeNonRepeatableEscalationObject(ReferencePointData referencePointData,
			boolean includeDynamicClauseFields, boolean behindRepeatableEscalationObject, MboRemote mbofrom, MboRemote mboto)
	{
		boolean pluspondemand = false;
		// A remote or MX error is only printed and leaves the flag false, which sends the call to
		// the superclass path.
		try
		{
			pluspondemand = mbofrom.getOwner().getBoolean("pluspondemand");
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		if (pluspondemand)
		{
			storeNonRepeatableEscalationObject(mbofrom, mboto);
		}
		else
		{
			super.storeNonRepeatableEscalationObject(referencePointData, includeDynamicClauseFields, behindRepeatableEscalationObject, mbofrom, mboto);
		}
	}
}
