// Stand-in for the host's outside server or library (RequirementType): written from the callers in the program.
package com.ibm.tivoli.tpm.software.model;

public class RequirementType
{

    public static void initialize(java.sql.Connection conn, boolean p1) throws java.rmi.RemoteException
    {
    }
}
