// Stand-in for the host's outside server or library (SoftwareStackEntry): written from the callers in the program.
package com.ibm.tivoli.tpm.software.model;

public class SoftwareStackEntry
{

    public int getModuleId()
    {
        return 0;
    }

    public void update(java.sql.Connection conn)
    {
    }

    public void setModuleId(java.lang.Object moduleId)
    {
    }
}
