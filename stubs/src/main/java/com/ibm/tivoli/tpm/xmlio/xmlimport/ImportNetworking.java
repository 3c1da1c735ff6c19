// Stand-in for the host's outside server or library (ImportNetworking): written from the callers in the part folders.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportNetworking
{

    public void importAcl(org.jdom.Element p0) throws java.rmi.RemoteException
    {
    }

    public void importIpaddressHistory(int p0, org.jdom.Element p1)
    {
    }

    public ImportNetworking(java.sql.Connection p0)
    {
    }
}
