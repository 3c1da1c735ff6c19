/*
 * Remote set interface holding the relationship names for an asset line's spec and range children.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import psdi.mbo.MboSetRemote;

public interface PlusPBSAssetSetRemote extends MboSetRemote 
{
	public static final String PLUSPBSASSETSPECCLASS = "PLUSPBSASSETSPECCLASS";
	public static final String PLUSPBSASSETRANGE = "PLUSPBSASSETRANGE";
}
