// Stand-in for the host's outside server or library (ActivityPlanInstance): written from the callers in the program.
package com.ibm.tivoli.tpm.activityplan;

public class ActivityPlanInstance
{
    private final long id;

    public ActivityPlanInstance(long id)
    {
        this.id = id;
    }

    public long getId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return id;
    }
}
