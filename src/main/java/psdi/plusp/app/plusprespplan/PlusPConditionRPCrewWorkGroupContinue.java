/*
 * Condition that, as a side effect, copies the record's ASSIGNCREWWORKGROUP into the owner's
 * crewworkgroup field and then always reports false.
 */
package psdi.plusp.app.plusprespplan;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusPConditionRPCrewWorkGroupContinue implements CustomCondition
{
	public boolean evaluateCondition(MboRemote mboremote, Object obj)
			throws MXException, RemoteException {

		MboRemote mbo = mboremote.getOwner();
		// With no owner, nothing is copied and the result is still false.
		if (mbo != null)
		{
			// NOACCESSCHECK sets the value even where it is read-only; errors are passed on.
			mbo.setValue("crewworkgroup", mboremote.getString("ASSIGNCREWWORKGROUP"), MboConstants.NOACCESSCHECK);
		}
		return false;
	}

	public String toWhereClause(Object obj, MboSetRemote mboset) throws MXException, RemoteException {
		// Returns null rather than an empty clause.
		return null;
	}
}
