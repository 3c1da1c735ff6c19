// Stand-in for the host's provisioning server (ResourceType): written from the callers in the part folders.
package com.thinkdynamics.kanaha.datacentermodel;

public class ResourceType
{
    public static final psdi.util.MXApplicationYesNoCancelException CPU = null;
}
