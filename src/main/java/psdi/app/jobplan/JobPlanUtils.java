package psdi.app.jobplan;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.unittest.ActionsUtil;
import psdi.unittest.AssertionsUtil;
import psdi.util.MXException;

public class JobPlanUtils
{
    /**
     * Status values compared case-insensitively against the plan's status.
     */
    public interface Status
    {
        String DRAFT = "DRAFT";
        String ACTIVE = "ACTIVE";
    }

    /**
     * Change the JobPlan status to given end Status, committing and refetching
     * before and after the change, and assert the resulting status.
     */
    public static void changeJobPlanStatusToActive(JobPlanRemote jp, String endStatus) throws RemoteException, MXException
    {
        // Commit before status change.
        jp = (JobPlanRemote) ActionsUtil.commitAndRefetch(jp);

        String currentStatus = jp.getString("status");
        // The change is skipped when the plan already has the target status, but the commit and
        // assertion still run.
        if (!currentStatus.equalsIgnoreCase(endStatus))
        {
            jp.changeStatus(endStatus,  new Date(), "Junit test to approve WO");
        }

        jp = (JobPlanRemote) ActionsUtil.commitAndRefetch(jp);
        AssertionsUtil.assertMboAttrEquals(jp, "status", endStatus);
    }
}
