// Stand-in for the host's outside server or library (ImportExternalRepository): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportExternalRepository
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportExternalRepository(java.sql.Connection conn)
    {
    }
}
