// Stand-in for the host's provisioning server (Discovery): written from the callers in the part folders.
package com.thinkdynamics.kanaha.datacentermodel;

public class Discovery
{

    public static com.thinkdynamics.kanaha.datacentermodel.Discovery createDiscovery(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0, java.lang.String p1, java.lang.String p2, java.lang.Object p3, java.lang.Integer p4, java.lang.Object p5) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static com.thinkdynamics.kanaha.datacentermodel.Discovery findByName(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public int getId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void setHidden(java.lang.Boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void update(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setDeviceModelId(java.lang.Object p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
