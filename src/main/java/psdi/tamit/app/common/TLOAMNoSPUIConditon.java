package psdi.tamit.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Check if the server doesn't have SERVICEPROVIDER license access
 * 
 *
 */

public class TLOAMNoSPUIConditon extends TLOAMCommonCondition 
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	/**
	 * Cached for the whole JVM after the first check. The unsynchronized lazy set can at worst
	 * repeat the same lookup, which gives the same result.
	 */
	protected static Boolean sp = null;

	public TLOAMNoSPUIConditon()
	{
	}

	/**
	 * Check if the server doesn't have SERVICEPROVIDER license access
	 * @return true when there is no SERVICEPROVIDER access
	 * 
	 */		
	public boolean evaluateCondition(MboRemote mbo, Object object) throws MXException, RemoteException
	{
		
		// since the license is static, this is suitable to use static method to decide only once
		if (sp == null)
		{
			// A RemoteException during the lookup is cached as no access until restart.
			sp = hasLicenseAccess(TLOAMCommonCondition.SERVICEPROVIDER_LICENSE_KEY);
		}

		return !sp;
	}
		
	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException
	{
		return null;
	}
}
