// Stand-in for the host's outside server or library (TaskTarget): written from the callers in the part folders.
package com.ibm.tivoli.tpm.task.model.instance;

public class TaskTarget
{

    public java.lang.Integer getRequestId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
