// Stand-in for the host's provisioning server (KanahaComponent): written from the callers in the part folders.
package com.thinkdynamics.kanaha.datacentermodel;

public class KanahaComponent
{

    public java.lang.Object getId()
    {
        return null;
    }

    public static com.thinkdynamics.kanaha.datacentermodel.KanahaComponent getKanahaComponent(java.lang.Object p0)
    {
        return null;
    }
    public static final psdi.util.MXApplicationYesNoCancelException DEPLOYMENT_ENGINE = null;
    public static final psdi.util.MXApplicationYesNoCancelException KANAHA = null;
}
