// Stand-in for the host's outside server or library (ImportStorageSubsystem): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportStorageSubsystem
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportStorageSubsystem(java.sql.Connection con)
    {
    }
}
