/*
 * Passes only records that the inherited isITAsset accepts while hasTAMITLicense also holds;
 * toWhereClause returns null and adds no query filter.
 */
package psdi.tamit.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TLOAMTamitAndITAssetCondition extends TLOAMCommonCondition
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMTamitAndITAssetCondition()
	{
		super();
	}

	/**
	 * Pass the evaluate condition up to the common conditional class.
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException
	{
		// isITAsset runs first, so the license is not checked for non-IT records; by De Morgan
		// this is exactly the negation of TLOAMTamitAndNonITAssetCondition.
		return (isITAsset(mbo) && hasTAMITLicense());
	}

	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException
	{
		return null;
	}

}
