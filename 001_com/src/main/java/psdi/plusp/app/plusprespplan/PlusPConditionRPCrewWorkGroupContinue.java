package psdi.plusp.app.plusprespplan;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Copies the chosen crew work group onto the owner and always returns false.
 */
public class PlusPConditionRPCrewWorkGroupContinue implements CustomCondition
{
	public boolean evaluateCondition(MboRemote mboremote, Object obj)
			throws MXException, RemoteException {

		MboRemote mbo = mboremote.getOwner();
		if (mbo != null)
		{
			try
			{
				// Flag 2 skips validation of the value; errors are dropped.
				mbo.setValue("crewworkgroup", mboremote.getString("ASSIGNCREWWORKGROUP"), 2L);
			} catch (MXException e)
			{
			}
		}
		return false;
	}

	public String toWhereClause(Object obj, MboSetRemote mboset) throws MXException, RemoteException {
		return null;
	}
}
