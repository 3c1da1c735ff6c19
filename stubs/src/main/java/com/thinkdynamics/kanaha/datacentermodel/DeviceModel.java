// Stand-in for the host's provisioning server (DeviceModel): written from the callers in the part folders.
package com.thinkdynamics.kanaha.datacentermodel;

public class DeviceModel
{

    public static com.thinkdynamics.kanaha.datacentermodel.DeviceModel createDeviceModel(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static com.thinkdynamics.kanaha.datacentermodel.DeviceModel findByName(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.Object getId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
