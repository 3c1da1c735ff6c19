// Stand-in for the host's outside server or library (ImportBusinessApplication): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportBusinessApplication
{

    public void importBusinessApplication(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportBusinessApplication(java.sql.Connection conn)
    {
    }
}
