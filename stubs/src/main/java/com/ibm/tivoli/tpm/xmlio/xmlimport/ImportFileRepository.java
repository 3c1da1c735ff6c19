// Stand-in for the host's outside server or library (ImportFileRepository): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportFileRepository
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportFileRepository(java.sql.Connection conn)
    {
    }
}
