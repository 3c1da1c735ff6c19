// Stand-in for the host's provisioning server (DcmObjectType): written from the callers in the program.
package com.thinkdynamics.kanaha.datacentermodel;

public class DcmObjectType
{

    public java.lang.Object getName()
    {
        return null;
    }
}
