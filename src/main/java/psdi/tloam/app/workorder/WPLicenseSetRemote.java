package psdi.tloam.app.workorder;

import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote interface of WPLicenseSet, the set of work plan license lines of a
 * Work Order. WPLicenseSet defers to WPLicense to create the Mbos within this set.
 *
 */
public interface WPLicenseSetRemote extends MboSetRemote
{
	/**
	 * Declares nothing beyond MboSetRemote.
	 */
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
