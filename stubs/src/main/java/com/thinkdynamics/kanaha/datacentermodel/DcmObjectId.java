// Stand-in for the host's provisioning server (DcmObjectId): written from the callers in the part folders.
package com.thinkdynamics.kanaha.datacentermodel;

public class DcmObjectId
{
    public static final psdi.util.MXApplicationYesNoCancelException KANAHA = null;
}
