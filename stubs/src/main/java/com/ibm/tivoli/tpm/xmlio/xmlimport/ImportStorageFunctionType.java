// Stand-in for the host's outside server or library (ImportStorageFunctionType): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportStorageFunctionType
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportStorageFunctionType(java.sql.Connection con)
    {
    }
}
