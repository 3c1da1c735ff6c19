// Stand-in for the host's outside server or library (Nic): written from the callers in the part folders.
package com.ibm.tivoli.tpm.networking.base.model;

public class Nic
{

    public static com.ibm.tivoli.tpm.networking.base.model.Nic findById(java.sql.Connection p0, int p1)
    {
        return null;
    }

    public static com.thinkdynamics.kanaha.datacentermodel.Resource findByManagedSystemAndName(java.sql.Connection p0, int p1, java.lang.String p2)
    {
        return null;
    }

    public int getPhysicalContainerId()
    {
        return 0;
    }

    public void update(java.sql.Connection p0)
    {
    }
    public static final com.thinkdynamics.kanaha.datacentermodel.DcmObjectType TYPE = null;

    public java.lang.String getProperty(java.sql.Connection p0, java.lang.Object p1, java.lang.String p2)
    {
        return null;
    }

    public void setPhysicalContainerId(java.lang.Object p0)
    {
    }
}
