/*
 * Remote marker interface for core multiplier group rows.
 */
package psdi.tlom.app.license;

import psdi.mbo.MboRemote;
import psdi.tloam.app.common.CopyRight;

public interface TAMITCoreMultiplierGroupRemote extends MboRemote {
	final String COPYRIGHT = CopyRight.COPYRIGHT;
	
}
