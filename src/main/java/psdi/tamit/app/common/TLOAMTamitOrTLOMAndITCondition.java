package psdi.tamit.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 *
 * This class will determine if an element should be displayed or not if the TAMIT license is present
 * and the Asset passed in is an IT Asset
 *
 * It implements the CustomCondition interface and should be associated
 * with the element in the database that should not be displayed if the
 * Conditions are not true.
 *
 */
public class TLOAMTamitOrTLOMAndITCondition extends TLOAMCommonCondition
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMTamitOrTLOMAndITCondition()
	{
		super();
	}

	/**
	 * Pass the evaluate condition up to the common conditional class.
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException
	{
		// Despite the class name, this holds only when the mbo is an IT asset and TAMIT is
		// licensed, the same test as TLOAMTamitAndITAssetCondition.
		return (isITAsset(mbo) && hasTAMITLicense());
	}

	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException
	{
		return null;
	}

}
