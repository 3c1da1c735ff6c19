// Stand-in for the host's outside server or library (ActivityPlanFacade): written from the callers in the part folders.
package com.ibm.tivoli.tpm.activityplan.util;

public class ActivityPlanFacade
{

    public static com.ibm.tivoli.tpm.activityplan.util.SubmissionResult executeSingleWorkflow(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.util.Map p3, java.util.Map p4, java.lang.Object p5, com.ibm.tivoli.tpm.activityplan.ActivityPlanType p6, java.lang.Long p7) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static com.ibm.tivoli.tpm.activityplan.util.SubmissionResult executeSingleWorkflow(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.util.Map p3, java.lang.Object p4, java.lang.Object p5, com.ibm.tivoli.tpm.activityplan.ActivityPlanType p6, java.lang.Long p7) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static com.ibm.tivoli.tpm.activityplan.util.SubmissionResult executeSingleWorkflow(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.util.Map p3, java.lang.Object p4, java.lang.Object p5, java.lang.Object p6) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static com.ibm.tivoli.tpm.activityplan.util.SubmissionResult executeSingleWorkflow(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.util.Map p3, java.lang.Object p4, java.lang.String p5, java.lang.Object p6) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
