package psdi.tamit.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TLOAMSwapLicenseCondition extends TLOAMCommonCondition
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMSwapLicenseCondition()
	{
		super();
	}

	/**
	 * Pass the evaluate condition up to the common conditional class.
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException
	{
		// Make sure have TAMIT license first
		if (!hasTAMITLicense())
		{
			// The license check runs first, so without TAMIT the sigop is never consulted and a
			// null mbo is never inspected.
			return false;
		}

		if (mbo == null)
		{
			// A null mbo has no sigop to test, so the element stays hidden rather than throwing.
			return false;
		}
		
		// Check if the sigop has been granted
		if (mbo.sigopGranted("TLOAMSWAPLICENSE"))
		{
			// The element shows only when this exact sigop name is granted on the mbo.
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
