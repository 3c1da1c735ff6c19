// Stand-in for the provisioning server's activity plans (ActivityPlanFacade): a plain stand-in of a server that
// commands other machines; a workflow submitted here becomes a plan instance with a new id and runs nowhere.
package com.ibm.tivoli.tpm.activityplan.util;

import java.util.concurrent.atomic.AtomicLong;

import com.ibm.tivoli.tpm.activityplan.ActivityPlanInstance;

public class ActivityPlanFacade
{
    private static final AtomicLong instances = new AtomicLong();

    /**
     * Every overload below ignores all its arguments and only returns a plan instance with the
     * next id from the shared counter (1, 2, 3 and so on for the whole process), unlike the
     * provisioning server, where the named workflow is submitted and run.
     */
    private static SubmissionResult submit()
    {
        return new SubmissionResult(new ActivityPlanInstance(instances.incrementAndGet()));
    }

    public static com.ibm.tivoli.tpm.activityplan.util.SubmissionResult executeSingleWorkflow(java.lang.String userName, java.lang.String activityPlanName, java.lang.String workflowName, java.util.Map parameters, java.util.Map targets, java.lang.Object scheduleCondition, com.ibm.tivoli.tpm.activityplan.ActivityPlanType activityPlanType, java.lang.Long eventFilterXprParamId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return submit();
    }

    public static com.ibm.tivoli.tpm.activityplan.util.SubmissionResult executeSingleWorkflow(java.lang.String userName, java.lang.String activityPlanName, java.lang.String workflowName, java.util.Map parameters, java.lang.Object targets, java.lang.Object scheduleCondition, com.ibm.tivoli.tpm.activityplan.ActivityPlanType activityPlanType, java.lang.Long eventFilterXprParamId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return submit();
    }

    public static com.ibm.tivoli.tpm.activityplan.util.SubmissionResult executeSingleWorkflow(java.lang.String userName, java.lang.String activityPlanName, java.lang.String workflowName, java.util.Map parameters, java.lang.Object targets, java.lang.Object scheduleCondition, java.lang.Object activityPlanType) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return submit();
    }

    public static com.ibm.tivoli.tpm.activityplan.util.SubmissionResult executeSingleWorkflow(java.lang.String userName, java.lang.String activityPlanName, java.lang.String workflowName, java.util.Map parameters, java.lang.Object targets, java.lang.String scheduleCondition, java.lang.Object activityPlanType) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return submit();
    }
}
