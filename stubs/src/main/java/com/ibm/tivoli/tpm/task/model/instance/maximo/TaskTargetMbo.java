// Stand-in for the provisioning server's target of a task instance, a TPTASKTARGET record: as its domain object,
// the deployment request it ran in (REQUEST_ID). Written from the callers in the program.
package com.ibm.tivoli.tpm.task.model.instance.maximo;

public class TaskTargetMbo extends psdi.mbo.Mbo
{
    public TaskTargetMbo(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    public com.ibm.tivoli.tpm.task.model.instance.TaskTarget getDomainObject() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new com.ibm.tivoli.tpm.task.model.instance.TaskTarget(isNull("REQUEST_ID") ? null : getInt("REQUEST_ID"));
    }
}
