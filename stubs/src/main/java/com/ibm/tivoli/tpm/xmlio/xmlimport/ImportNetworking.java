// Stand-in for the host's outside server or library (ImportNetworking): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportNetworking
{

    public void importAcl(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public void importIpaddressHistory(int id, org.jdom.Element element)
    {
    }

    public ImportNetworking(java.sql.Connection conn)
    {
    }
}
