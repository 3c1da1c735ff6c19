// Stand-in for the host's outside server or library (ImportILKVMRepository): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportILKVMRepository
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportILKVMRepository(java.sql.Connection conn)
    {
    }
}
