// Stand-in for the host's outside server or library (ImportBootServer): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportBootServer
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportBootServer(java.sql.Connection conn)
    {
    }
}
