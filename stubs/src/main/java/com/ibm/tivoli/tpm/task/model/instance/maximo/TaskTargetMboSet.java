// Stand-in for the provisioning server's set of task targets (TPTASKTARGET): its records are TaskTargetMbo.
// Written from the callers in the program.
package com.ibm.tivoli.tpm.task.model.instance.maximo;

public class TaskTargetMboSet extends psdi.mbo.MboSet
{
    public TaskTargetMboSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    @Override
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new TaskTargetMbo(ms);
    }
}
