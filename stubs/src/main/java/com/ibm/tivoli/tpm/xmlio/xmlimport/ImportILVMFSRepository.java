// Stand-in for the host's outside server or library (ImportILVMFSRepository): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportILVMFSRepository
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportILVMFSRepository(java.sql.Connection conn)
    {
    }
}
