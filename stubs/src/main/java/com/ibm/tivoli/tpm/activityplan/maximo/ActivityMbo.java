// Stand-in for the provisioning server's activity of a plan instance, a TPACTIVITY record: its task instance
// (TASK_INSTANCE_ID). Written from the callers in the program.
package com.ibm.tivoli.tpm.activityplan.maximo;

public class ActivityMbo extends psdi.mbo.Mbo
{
    public ActivityMbo(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    public long getTaskInstanceId_Value() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getLong("TASK_INSTANCE_ID");
    }
}
