// Stand-in for the host's outside server or library (ImportILWCARepository): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportILWCARepository
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportILWCARepository(java.sql.Connection conn)
    {
    }
}
