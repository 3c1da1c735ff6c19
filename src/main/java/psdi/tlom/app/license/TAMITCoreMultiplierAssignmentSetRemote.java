/*
 * Remote marker interface for sets of processor assignment rows.
 */
package psdi.tlom.app.license;

import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;

public interface TAMITCoreMultiplierAssignmentSetRemote extends MboSetRemote
{
    final String COPYRIGHT = CopyRight.COPYRIGHT;
}
