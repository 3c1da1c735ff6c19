// Stand-in for the host's outside server or library (ActivityPlanInstance): written from the callers in the part folders.
package com.ibm.tivoli.tpm.activityplan;

public class ActivityPlanInstance
{

    public long getId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}
