// Stand-in for the host's provisioning server (DcmObject): written from the callers in the part folders.
package com.thinkdynamics.kanaha.datacentermodel;

public class DcmObject
{

    public static java.lang.String getProperty(java.sql.Connection p0, int p1, int p2, java.lang.String p3)
    {
        return null;
    }

    public static void deleteProperty(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0, int p1, java.lang.String p2, java.lang.String p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
