// Stand-in for the host's provisioning server (Server): written from the callers in the program.
// A row of TPSERVER (see DcmObject).
package com.thinkdynamics.kanaha.datacentermodel;

public class Server extends com.thinkdynamics.kanaha.datacentermodel.DcmObject
{

    public static com.thinkdynamics.kanaha.datacentermodel.Server findById(java.lang.Object con, int serverId)
    {
        Integer id = find((java.sql.Connection) con, "TPSERVER", serverId);
        if (id == null)
            return null;
        Server o = new Server();
        o.id = id;
        return o;
    }


    public void update(java.sql.Connection con)
    {
    }


    public void setPhysicalContainerId(java.lang.Object physicalContainerId)
    {
    }

}
