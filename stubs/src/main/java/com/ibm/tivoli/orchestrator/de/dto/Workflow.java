// Stand-in for the host's outside server or library (Workflow): written from the callers in the program.
package com.ibm.tivoli.orchestrator.de.dto;

public class Workflow
{

    public static com.ibm.tivoli.orchestrator.de.dto.Workflow findByName(java.lang.Object conn, java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
