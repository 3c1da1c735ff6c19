package psdi.tamit.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Check if the asset mbo is IT or non IT asset
 * 
 *
 */

public class TLOAMIsITAssetCondition extends TLOAMCommonCondition 
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMIsITAssetCondition()
	{
	}

	/**
	 * Check if the mbo is an IT asset
	 * @return true for an IT asset
	 * 
	 */		
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException
	{
        return isITAsset(mbo);
	}

	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException
	{
		// A null where clause means the condition is checked only one mbo at a time.
		return null;
	}

}
