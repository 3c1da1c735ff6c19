// Stand-in for the host's outside server or library (ImportILMasterImageEntry): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportILMasterImageEntry
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportILMasterImageEntry(java.sql.Connection conn)
    {
    }
}
