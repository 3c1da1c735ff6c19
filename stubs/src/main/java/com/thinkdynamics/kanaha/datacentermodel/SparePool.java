// Stand-in for the host's provisioning server (SparePool): written from the callers in the part folders.
package com.thinkdynamics.kanaha.datacentermodel;

public class SparePool
{

    public static com.thinkdynamics.kanaha.datacentermodel.SparePool findById(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0, int p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.util.Collection<com.thinkdynamics.kanaha.datacentermodel.Server> getServers(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0, int p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getProperty(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0, java.lang.String p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setProperty(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
