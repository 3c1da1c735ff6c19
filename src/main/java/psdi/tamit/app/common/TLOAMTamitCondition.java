package psdi.tamit.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 *
 * This class will determine if an element should be displayed or not.
 *
 * It implements the CustomCondition interface and should be associated
 * with the element in the database that should only be displayed if the
 * TAMIT license is present.
 *
 */
public class TLOAMTamitCondition extends TLOAMCommonCondition
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMTamitCondition()
	{
		super();
	}

	/**
	 * Pass the evaluate condition up to the common conditional class.
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException
	{
		// Must stay the exact inverse of TLOAMNonTamitUICondition so one of each paired element is
		// shown.
		if (hasTAMITLicense())
		{
			return true;
		}

		// if we made it this far then not there
		return false;
	}

	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException
	{
		return null;
	}

}
