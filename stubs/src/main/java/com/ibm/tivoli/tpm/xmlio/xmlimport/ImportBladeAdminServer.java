// Stand-in for the host's outside server or library (ImportBladeAdminServer): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportBladeAdminServer
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportBladeAdminServer(java.sql.Connection conn)
    {
    }
}
