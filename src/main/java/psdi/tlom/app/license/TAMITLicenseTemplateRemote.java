package psdi.tlom.app.license;

import psdi.mbo.MboRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote interface of the license template Mbo.
 */

public interface TAMITLicenseTemplateRemote extends MboRemote {
	/**
	 * Remote interface for the license template.
	 */
	static final String COPYRIGHT =  CopyRight.COPYRIGHT;
}
