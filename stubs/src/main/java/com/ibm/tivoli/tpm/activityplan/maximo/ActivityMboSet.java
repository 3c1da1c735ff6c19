// Stand-in for the provisioning server's set of activities (TPACTIVITY): its records are ActivityMbo.
// Written from the callers in the program.
package com.ibm.tivoli.tpm.activityplan.maximo;

public class ActivityMboSet extends psdi.mbo.MboSet
{

    public ActivityMboSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    @Override
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new ActivityMbo(ms);
    }
}
