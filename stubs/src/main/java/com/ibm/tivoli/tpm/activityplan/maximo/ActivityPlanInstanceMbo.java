// Stand-in for the host's outside server or library (ActivityPlanInstanceMbo): written from the callers in the part folders.
package com.ibm.tivoli.tpm.activityplan.maximo;

public class ActivityPlanInstanceMbo
{

    public int getStatus_Value() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}
