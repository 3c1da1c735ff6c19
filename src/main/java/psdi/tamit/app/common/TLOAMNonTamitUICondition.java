package psdi.tamit.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 *
 * This class will determine if an element should be displayed or not if the TAMIT license
 * is not present.
 *
 * It implements the CustomCondition interface and should be associated
 * with the element in the database that should not be displayed if the
 * TAMIT license is not present.
 *
 */
public class TLOAMNonTamitUICondition extends TLOAMCommonCondition
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMNonTamitUICondition()
	{
		super();
	}

	/**
	 * Pass the evaluate condition up to the common conditional class.
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException
	{
		// Note: This has to be the reverse of the Tamit condition
		if (hasTAMITLicense())
		{
			// Returning false here hides the element whenever the TAMIT license is present, so
			// this must stay the exact inverse of TLOAMTamitCondition.
			return false;
		}

		// if we made it this far there is no tamit license
		return true;
	}

	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException
	{
		// No SQL filter is produced, so the condition applies only per record through
		// evaluateCondition.
		return null;
	}

}
