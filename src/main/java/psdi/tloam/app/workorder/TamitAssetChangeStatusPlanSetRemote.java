package psdi.tloam.app.workorder;

import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote interface for the set of asset status change plans.
 */
public interface TamitAssetChangeStatusPlanSetRemote extends MboSetRemote
{
    public static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
