// Stand-in for the host's outside server or library (HostPlatform): written from the callers in the program.
package com.ibm.tivoli.tpm.virtualization.model;

public class HostPlatform
{

    public static com.ibm.tivoli.tpm.virtualization.model.HostPlatform findById(java.sql.Connection conn, int id)
    {
        return null;
    }

    public java.lang.Object getIntegerId()
    {
        return null;
    }
}
