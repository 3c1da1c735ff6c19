// Stand-in for the host's outside server or library (WorkflowMbo): written from the callers in the program.
package com.ibm.tivoli.orchestrator.de.dto.maximo;

public class WorkflowMbo
{

    public void getFormalParameter_MboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.lang.Object getMaximoSqlConnection() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getName_Value() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
