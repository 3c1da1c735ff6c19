// Stand-in for the host's outside server or library (ImportCompliance): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportCompliance
{

    public void importCompliance(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportCompliance(java.sql.Connection conn)
    {
    }
}
