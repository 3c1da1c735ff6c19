// Stand-in for the host's provisioning server (DeviceModelCategory): written from the callers in the program.
package com.thinkdynamics.kanaha.datacentermodel;

/**
 * Each lookup or create here gives null or 0, and the setter and update keep nothing.
 */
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

    public void setParentCategoryId(java.lang.Integer parentCategoryId) throws java.rmi.RemoteException
    {
    }

    public static com.thinkdynamics.kanaha.datacentermodel.DeviceModelCategory createDeviceModelCategory(java.sql.Connection con, int categoryId, java.lang.String name, java.lang.String description) throws java.rmi.RemoteException
    {
        return null;
    }

    public static com.thinkdynamics.kanaha.datacentermodel.DeviceModelCategory findByName(java.sql.Connection con, java.lang.String name) throws java.rmi.RemoteException
    {
        return null;
    }

    public void update(java.sql.Connection con) throws java.rmi.RemoteException
    {
    }
}
