// Stand-in for the host's set of automation scripts (AUTOSCRIPT): its records are AutoScript records.
package com.ibm.ism.script.autoscript;

public class AutoScriptSet extends psdi.mbo.MboSet
{
    public AutoScriptSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new AutoScript(ms);
    }
}
