// Stand-in for the host's provisioning server (Cluster): written from the callers in the program.
package com.thinkdynamics.kanaha.datacentermodel;

public class Cluster
{
    public static final com.thinkdynamics.kanaha.datacentermodel.DcmObjectType TYPE = null;
}
