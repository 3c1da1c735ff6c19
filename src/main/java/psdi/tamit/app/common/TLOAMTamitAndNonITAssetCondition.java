package psdi.tamit.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TLOAMTamitAndNonITAssetCondition extends TLOAMCommonCondition
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMTamitAndNonITAssetCondition()
	{
		super();
	}

	/**
	 * Pass the evaluate condition up to the common conditional class.
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException
	{
		// By De Morgan this is exactly the negation of TLOAMTamitAndITAssetCondition, so for a
		// given mbo one of the two always shows.
		return (!isITAsset(mbo) || !hasTAMITLicense());

		// Note above has to be the reverse of TAMITAndITAsset
	}

	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException
	{
		return null;
	}

}
