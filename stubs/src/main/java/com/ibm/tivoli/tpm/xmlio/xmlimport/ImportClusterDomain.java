// Stand-in for the host's outside server or library (ImportClusterDomain): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportClusterDomain
{

    public void importClusterDomain(java.lang.Object p0, org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportClusterDomain(java.sql.Connection conn)
    {
    }
}
