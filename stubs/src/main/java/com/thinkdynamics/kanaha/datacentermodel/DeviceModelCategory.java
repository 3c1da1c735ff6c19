// Stand-in for the host's provisioning server (DeviceModelCategory): written from the callers in the part folders.
package com.thinkdynamics.kanaha.datacentermodel;

public class DeviceModelCategory
{

    public int getId() throws java.rmi.RemoteException
    {
        return 0;
    }

    public java.lang.Object getParentCategoryId() throws java.rmi.RemoteException
    {
        return null;
    }

    public void setParentCategoryId(java.lang.Integer p0) throws java.rmi.RemoteException
    {
    }

    public static com.thinkdynamics.kanaha.datacentermodel.DeviceModelCategory createDeviceModelCategory(java.sql.Connection p0, int p1, java.lang.String p2, java.lang.String p3) throws java.rmi.RemoteException
    {
        return null;
    }

    public static com.thinkdynamics.kanaha.datacentermodel.DeviceModelCategory findByName(java.sql.Connection p0, java.lang.String p1) throws java.rmi.RemoteException
    {
        return null;
    }

    public void update(java.sql.Connection p0) throws java.rmi.RemoteException
    {
    }
}
