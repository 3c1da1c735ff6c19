// Stand-in for the host's provisioning server (DcmObjectProperty): written from the callers in the part folders.
package com.thinkdynamics.kanaha.datacentermodel;

public class DcmObjectProperty
{

    public static boolean isPropertyExist(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0, int p1, int p2, java.lang.String p3)
    {
        return DcmObject.getProperty(p0, p2, p1, p3) != null;
    }
}
