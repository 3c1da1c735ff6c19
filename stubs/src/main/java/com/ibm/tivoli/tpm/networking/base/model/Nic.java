// Stand-in for the host's outside server or library (Nic): written from the callers in the program.
package com.ibm.tivoli.tpm.networking.base.model;

/**
 * Finders give null and update stores nothing, unlike the real data center model class, which
 * reads and writes NIC rows.
 */
public class Nic
{

    public static com.ibm.tivoli.tpm.networking.base.model.Nic findById(java.sql.Connection conn, int id)
    {
        return null;
    }

    public static com.thinkdynamics.kanaha.datacentermodel.Resource findByManagedSystemAndName(java.sql.Connection conn, int managedSystemId, java.lang.String name)
    {
        return null;
    }

    public int getPhysicalContainerId()
    {
        return 0;
    }

    public void update(java.sql.Connection conn)
    {
    }
    public static final com.thinkdynamics.kanaha.datacentermodel.DcmObjectType TYPE = null;

    public java.lang.String getProperty(java.sql.Connection conn, java.lang.Object component, java.lang.String name)
    {
        return null;
    }

    public void setPhysicalContainerId(java.lang.Object physicalContainerId)
    {
    }
}
