// Stand-in for the host's outside server or library (SubmissionResult): written from the callers in the program.
package com.ibm.tivoli.tpm.activityplan.util;

public class SubmissionResult
{
    private final com.ibm.tivoli.tpm.activityplan.ActivityPlanInstance instance;

    SubmissionResult(com.ibm.tivoli.tpm.activityplan.ActivityPlanInstance instance)
    {
        this.instance = instance;
    }

    public com.ibm.tivoli.tpm.activityplan.ActivityPlanInstance getInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return instance;
    }
}
