// Stand-in for the host's outside server or library (ImportILVMCRepository): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportILVMCRepository
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportILVMCRepository(java.sql.Connection conn)
    {
    }
}
