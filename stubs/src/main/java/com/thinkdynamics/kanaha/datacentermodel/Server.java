// Stand-in for the host's provisioning server (Server): written from the callers in the part folders.
package com.thinkdynamics.kanaha.datacentermodel;

public class Server
{

    public static com.thinkdynamics.kanaha.datacentermodel.Server findById(java.lang.Object p0, int p1)
    {
        return null;
    }

    public int getId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void update(java.sql.Connection p0)
    {
    }

    public java.lang.String getProperty(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0, java.lang.String p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setPhysicalContainerId(java.lang.Object p0)
    {
    }

    public void setProperty(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
