package psdi.tamit.app.common;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.tamit.app.asset.TLOAMAssetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Common base for the license and IT asset custom conditions
 */

public abstract class TLOAMCommonCondition implements CustomCondition
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
    
	/**
	 * Base for custom conditions, with shared license-key and IT-asset checks.
	 */
	private static final Class CLASS = TLOAMCommonCondition.class;
	
	public static final String ROOTMAXVAR = "ITASSET";
	public static final String OBJECT_ASSET = "ASSET";
	public static final String OBJECT_ASSETTRANS = "ASSETTRANS";
	
	public static final String TAMIT_LICENSE_KEY = "ITUSCADV";
	public static final String SERVICEPROVIDER_LICENSE_KEY = "SERVICEPROVIDER" ;

	/**
	 * Check if the server has the TAMIT license key
	 * @return Boolean value for ITUSCADV access
	 * 
	 */
	
	public static boolean hasTAMITLicense()
	{
		return hasLicenseAccess(TAMIT_LICENSE_KEY);
	}
	
    public static boolean hasSERVICEPROVIDERLicense()
    {
        return hasLicenseAccess(SERVICEPROVIDER_LICENSE_KEY);
    }

	/**
	 * Check if the mbo is an IT asset. Returns false for null and for mbos that are not assets.
	 * @param assetMbo the mbo to check
	 * 
	 */
	public static boolean isITAsset(MboRemote assetMbo) throws MXException, RemoteException
	{
		if (assetMbo == null)
			return false;
		
        if (assetMbo instanceof TLOAMAssetRemote)
        	return ((TLOAMAssetRemote)assetMbo).isITAsset();
        else
        	return false;
	}
	
	/**
	 * Check if the server has any of the specified license keys
	 * @param licensevalue a license key, or a comma separated list of license keys
	 * @return Boolean value for licensekey access
	 * 
	 */
	protected static boolean hasLicenseAccess(String licensevalue)
	{

		final String METHOD = "hasLicenseAccess";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
		boolean hasAccess = false;
		
		try
		{
			
			HashSet lkeys = MXServer.getMXServer().getLicenseKeys();
			
			// Example: "A, B" is split into "A" and " B", each is trimmed, and any single match
			// grants access. A null value throws NullPointerException.
			if (licensevalue.indexOf(",") != -1)
			{
				String[] licensekeys = licensevalue.split(",");
				for (int i = 0; i < licensekeys.length; i++)
					if (lkeys.contains(licensekeys[i].trim()))
						hasAccess = true;
			}
			else
			{
				if (lkeys.contains(licensevalue.trim()))
						hasAccess = true;
			}
		}
		catch (RemoteException e)
		{
			
			tamitLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
			tamitLogHelper.logException(CLASS, METHOD, e);
			e.printStackTrace();
			// Failing to read the license keys counts as no access.
			return false;
		
		}

		tamitLogHelper.debugExit(CLASS, METHOD, "");
		
		return hasAccess;
	
	}
	
}
