// Stand-in for the host's provisioning server (Server): written from the callers in the part folders.
// A row of TPSERVER (see DcmObject).
package com.thinkdynamics.kanaha.datacentermodel;

public class Server extends com.thinkdynamics.kanaha.datacentermodel.DcmObject
{

    public static com.thinkdynamics.kanaha.datacentermodel.Server findById(java.lang.Object p0, int p1)
    {
        Integer id = find((java.sql.Connection) p0, "TPSERVER", p1);
        if (id == null)
            return null;
        Server o = new Server();
        o.id = id;
        return o;
    }


    public void update(java.sql.Connection p0)
    {
    }


    public void setPhysicalContainerId(java.lang.Object p0)
    {
    }

}
