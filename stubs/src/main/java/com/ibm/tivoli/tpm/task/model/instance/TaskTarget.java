// Stand-in for the provisioning server's task target (TaskTarget): the deployment request it ran in.
// Written from the callers in the program.
package com.ibm.tivoli.tpm.task.model.instance;

public class TaskTarget
{
    private final java.lang.Integer requestId;

    public TaskTarget(java.lang.Integer requestId)
    {
        this.requestId = requestId;
    }

    public java.lang.Integer getRequestId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return requestId;
    }
}
