/*
 * Field validation for a job plan task number: a non-null value must equal the jpTask of some job
 * task on the owning job plan that is not marked for deletion, or an application error is raised.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.app.jobplan.FldJobPlanTask;
import psdi.app.jobplan.JobTaskSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TAMITFldJobPlanTask extends FldJobPlanTask
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public TAMITFldJobPlanTask(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    public void validate() throws MXException, RemoteException
    {
        MboValue mboValue = this.getMboValue();
        // An empty value passes without any lookup.
        if (mboValue.isNull())
        {
            return;
        }
        MboRemote jobplan = mboValue.getMbo().getOwner();
        JobTaskSetRemote jpTaskSet = (JobTaskSetRemote) jobplan.getMboSet("JOBTASK");
        int task = mboValue.getInt();
        MboRemote jpTask;
        // Walks the owner's job tasks until getMbo returns null; the first live match ends
        // validation, so duplicate task numbers are accepted and rows marked for deletion never
        // count.
        for (int index = 0; (jpTask = (MboRemote) jpTaskSet.getMbo(index)) != null; index++)
        {
            if (!jpTask.toBeDeleted() && jpTask.getInt("jpTask") == task)
            {
                return;
            }
        }
        // The error parameters are the column title and the rejected value; with bidi enabled the
        // title is first rebuilt for the user's language.
        Object[] params = { mboValue.getColumnTitle(), mboValue.getCurrentValue().toString() };
        if (BidiUtils.isBidiEnabled())
        {
            params[0] = BidiUtils.buildAndPush((String) params[0], jobplan.getUserInfo().getLangCode());
        }
        throw new MXApplicationException("jobplan", "notvalidjptask", params);
    }
}
