// Stand-in for the host's outside server or library (ImportUserDefinedRoles): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportUserDefinedRoles
{

    public void importRoleBaseGroups(java.util.List groups) throws java.rmi.RemoteException
    {
    }

    public ImportUserDefinedRoles(java.sql.Connection con)
    {
    }
}
