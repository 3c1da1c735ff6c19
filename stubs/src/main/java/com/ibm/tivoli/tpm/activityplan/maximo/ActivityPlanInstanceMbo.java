// Stand-in for the provisioning server's activity plan instance, a TPACTIVITYPLANINSTANCE record: its status
// (OperationStatus's id). Written from the callers in the program.
package com.ibm.tivoli.tpm.activityplan.maximo;

public class ActivityPlanInstanceMbo extends psdi.mbo.Mbo
{
    public ActivityPlanInstanceMbo(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    public int getStatus_Value() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getInt("STATUS");
    }
}
