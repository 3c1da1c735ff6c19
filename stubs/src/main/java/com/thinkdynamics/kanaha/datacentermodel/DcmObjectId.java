// Stand-in for the host's provisioning server (DcmObjectId): written from the callers in the program.
// The ids of the data center model's fixed objects: KANAHA, the provisioning server itself, is object 0.
package com.thinkdynamics.kanaha.datacentermodel;

public class DcmObjectId
{
    public static final DcmObjectId KANAHA = new DcmObjectId();

    public int getId()
    {
        return 0;
    }
}
