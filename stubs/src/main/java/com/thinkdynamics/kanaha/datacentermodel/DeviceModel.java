// Stand-in for the host's provisioning server (DeviceModel): written from the callers in the program.
// A row of TPDEVICEMODEL (see DcmObject).
package com.thinkdynamics.kanaha.datacentermodel;

public class DeviceModel
{
    private Integer id;

    /** a new device model of that name */
    public static com.thinkdynamics.kanaha.datacentermodel.DeviceModel createDeviceModel(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection con, java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        DeviceModel o = new DeviceModel();
        o.id = DcmObject.create(con, "TPDEVICEMODEL", name);
        return o;
    }

    /** the device model of that name, or null where there is none */
    public static com.thinkdynamics.kanaha.datacentermodel.DeviceModel findByName(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection con, java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        Integer id = DcmObject.findByName(con, "TPDEVICEMODEL", name);
        if (id == null)
            return null;
        DeviceModel o = new DeviceModel();
        o.id = id;
        return o;
    }

    public java.lang.Object getId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return id;
    }
}
