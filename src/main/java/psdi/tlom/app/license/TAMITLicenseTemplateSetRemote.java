package psdi.tlom.app.license;

import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote interface of the license template Mbo set.
 */

public interface TAMITLicenseTemplateSetRemote extends MboSetRemote {
	/**
	 * Remote interface for the license template set.
	 */
	static final String COPYRIGHT =  CopyRight.COPYRIGHT;
}
