// Stand-in for the host's outside server or library (ImportAdminDomain): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportAdminDomain
{

    public void importAdminDomain(org.jdom.Element element, java.lang.String fileName) throws java.rmi.RemoteException
    {
    }

    public ImportAdminDomain(java.sql.Connection conn)
    {
    }
}
