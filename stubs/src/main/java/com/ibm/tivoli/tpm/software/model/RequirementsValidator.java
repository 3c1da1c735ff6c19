// Stand-in for the host's outside server or library (RequirementsValidator): written from the callers in the program.
package com.ibm.tivoli.tpm.software.model;

public class RequirementsValidator
{

    public static boolean validateSRTRequirements(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection conn, int srtId, int serverId, java.lang.Object p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}
