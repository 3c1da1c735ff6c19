// Stand-in for the host's outside server or library (ImportServer): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportServer
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportServer(java.sql.Connection conn)
    {
    }
}
