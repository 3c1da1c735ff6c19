// Stand-in for the host's outside server or library (TaskTargetMbo): written from the callers in the part folders.
package com.ibm.tivoli.tpm.task.model.instance.maximo;

public class TaskTargetMbo
{

    public com.ibm.tivoli.tpm.task.model.instance.TaskTarget getDomainObject() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
