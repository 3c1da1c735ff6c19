/*
 * Remote marker interface for sets of license status rows.
 */
package psdi.tlom.app.license;

import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;

public interface LicenseStatusSetRemote extends MboSetRemote
{
    final String COPYRIGHT = CopyRight.COPYRIGHT;

}
