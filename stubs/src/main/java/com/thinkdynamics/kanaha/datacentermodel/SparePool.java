// Stand-in for the host's provisioning server (SparePool): written from the callers in the program.
// A row of TPSPAREPOOL (see DcmObject).
package com.thinkdynamics.kanaha.datacentermodel;

public class SparePool extends com.thinkdynamics.kanaha.datacentermodel.DcmObject
{

    public static com.thinkdynamics.kanaha.datacentermodel.SparePool findById(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection con, int poolId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        Integer id = find((java.sql.Connection) con, "TPSPAREPOOL", poolId);
        if (id == null)
            return null;
        SparePool o = new SparePool();
        o.id = id;
        return o;
    }

    public static java.util.Collection<com.thinkdynamics.kanaha.datacentermodel.Server> getServers(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection con, int poolId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }


}
