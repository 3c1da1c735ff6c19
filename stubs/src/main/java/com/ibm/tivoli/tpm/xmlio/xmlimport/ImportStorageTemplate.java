// Stand-in for the host's outside server or library (ImportStorageTemplate): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportStorageTemplate
{

    public void importStorageTemplate(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportStorageTemplate(java.sql.Connection con)
    {
    }
}
