// Stand-in for the host's outside server or library (ImportTerminalServer): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportTerminalServer
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportTerminalServer(java.sql.Connection con)
    {
    }
}
