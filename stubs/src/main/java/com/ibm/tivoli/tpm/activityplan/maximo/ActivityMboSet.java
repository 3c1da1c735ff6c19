// Stand-in for the host's outside server or library (ActivityMboSet): written from the callers in the part folders.
package com.ibm.tivoli.tpm.activityplan.maximo;

public class ActivityMboSet extends psdi.mbo.MboSet
{

    public ActivityMboSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
