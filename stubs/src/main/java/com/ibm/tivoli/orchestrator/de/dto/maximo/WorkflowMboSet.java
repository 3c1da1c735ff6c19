// Stand-in for the host's outside server or library (WorkflowMboSet): written from the callers in the program.
package com.ibm.tivoli.orchestrator.de.dto.maximo;

public class WorkflowMboSet extends psdi.mbo.MboSet
{

    public static com.ibm.tivoli.orchestrator.de.dto.maximo.WorkflowMbo findByName(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection conn, java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public WorkflowMboSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
