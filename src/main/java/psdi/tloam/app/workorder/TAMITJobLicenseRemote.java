package psdi.tloam.app.workorder;

import psdi.mbo.MboRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote interface for a single job license record.
 */
public interface TAMITJobLicenseRemote extends MboRemote
{
    String COPYRIGHT = CopyRight.COPYRIGHT;
}
