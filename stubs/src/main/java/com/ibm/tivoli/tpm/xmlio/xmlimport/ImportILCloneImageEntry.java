// Stand-in for the host's outside server or library (ImportILCloneImageEntry): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportILCloneImageEntry
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportILCloneImageEntry(java.sql.Connection conn)
    {
    }
}
