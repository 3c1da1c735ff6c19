/*
 * Remote view of the license set, adding no methods of its own.
 */
package psdi.tlom.app.license;

import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;

public interface LicenseSetRemote extends MboSetRemote {

    public static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
