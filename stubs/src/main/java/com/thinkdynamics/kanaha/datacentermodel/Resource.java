// Stand-in for the host's provisioning server (Resource): written from the callers in the program.
package com.thinkdynamics.kanaha.datacentermodel;

public class Resource
{

    public int getId()
    {
        return 0;
    }

    public java.lang.Object getIntegerId()
    {
        return null;
    }
    public static final java.lang.Object DEFAULT_COMPONENT = null;
}
