package psdi.tloam.app.workorder;

import psdi.mbo.MboRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote interface for an asset status change plan.
 */
public interface TamitAssetChangeStatusPlanRemote extends MboRemote
{
    public static final String COPYRIGHT = CopyRight.COPYRIGHT;
   
}
