// Stand-in for the host's outside server or library (SoftwareInstance): written from the callers in the program.
package com.ibm.tivoli.tpm.software.model;

public class SoftwareInstance
{

    public static com.ibm.tivoli.tpm.software.model.SoftwareInstance findSoftwareInstanceByName(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection conn, java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isRunning() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void setObservedState(java.lang.String state) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void update(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection conn) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
