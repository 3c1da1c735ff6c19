// Stand-in for the provisioning server's activity plans (ActivityPlanFacade): a plain stand-in of a server that
// commands other machines; a workflow submitted here becomes a plan instance with a new id and runs nowhere.
package com.ibm.tivoli.tpm.activityplan.util;

import java.util.concurrent.atomic.AtomicLong;

import com.ibm.tivoli.tpm.activityplan.ActivityPlanInstance;

public class ActivityPlanFacade
{
    private static final AtomicLong instances = new AtomicLong();

    private static SubmissionResult submit()
    {
        return new SubmissionResult(new ActivityPlanInstance(instances.incrementAndGet()));
    }

    public static com.ibm.tivoli.tpm.activityplan.util.SubmissionResult executeSingleWorkflow(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.util.Map p3, java.util.Map p4, java.lang.Object p5, com.ibm.tivoli.tpm.activityplan.ActivityPlanType p6, java.lang.Long p7) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return submit();
    }

    public static com.ibm.tivoli.tpm.activityplan.util.SubmissionResult executeSingleWorkflow(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.util.Map p3, java.lang.Object p4, java.lang.Object p5, com.ibm.tivoli.tpm.activityplan.ActivityPlanType p6, java.lang.Long p7) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return submit();
    }

    public static com.ibm.tivoli.tpm.activityplan.util.SubmissionResult executeSingleWorkflow(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.util.Map p3, java.lang.Object p4, java.lang.Object p5, java.lang.Object p6) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return submit();
    }

    public static com.ibm.tivoli.tpm.activityplan.util.SubmissionResult executeSingleWorkflow(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.util.Map p3, java.lang.Object p4, java.lang.String p5, java.lang.Object p6) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return submit();
    }
}
