/*
 * Remote interface for a set of core multiplier group records.
 */
package psdi.tlom.app.license;

import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;

public interface TAMITCoreMultiplierGroupSetRemote extends MboSetRemote {

    public static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
