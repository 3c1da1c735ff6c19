// Stand-in for the provisioning server's set of activity plan instances (TPACTIVITYPLANINSTANCE): its records are
// ActivityPlanInstanceMbo. Written from the callers in the program.
package com.ibm.tivoli.tpm.activityplan.maximo;

public class ActivityPlanInstanceMboSet extends psdi.mbo.MboSet
{
    public ActivityPlanInstanceMboSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    @Override
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new ActivityPlanInstanceMbo(ms);
    }
}
