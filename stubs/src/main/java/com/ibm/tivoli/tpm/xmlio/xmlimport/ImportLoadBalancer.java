// Stand-in for the host's outside server or library (ImportLoadBalancer): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportLoadBalancer
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportLoadBalancer(java.sql.Connection conn)
    {
    }
}
