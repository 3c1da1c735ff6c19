package psdi.tloam.app.workorder;

import psdi.app.jobplan.JobPlanSetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * 
 * TAMIT extension of standard jobplan set
 *
 */
public interface TAMITJobPlanSetRemote extends JobPlanSetRemote 
{
    /**
     * Remote interface for a set of TAMIT job plans.
     */
    public static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
