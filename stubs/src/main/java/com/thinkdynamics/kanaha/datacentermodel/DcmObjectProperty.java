// Stand-in for the host's provisioning server (DcmObjectProperty): written from the callers in the program.
package com.thinkdynamics.kanaha.datacentermodel;

public class DcmObjectProperty
{

    public static boolean isPropertyExist(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection con, int componentId, int objectId, java.lang.String key)
    {
        return DcmObject.getProperty(con, objectId, componentId, key) != null;
    }
}
