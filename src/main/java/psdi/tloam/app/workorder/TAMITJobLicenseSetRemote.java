package psdi.tloam.app.workorder;

import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote interface for the set of job licenses.
 */
public interface TAMITJobLicenseSetRemote extends MboSetRemote
{
    String COPYRIGHT = CopyRight.COPYRIGHT;
}
