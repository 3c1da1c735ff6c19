// Stand-in for the host's outside server or library (ImportBackup): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportBackup
{

    public void importBackupEntry(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public void importBackupSystemManagedSystemAssociations(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportBackup(java.sql.Connection conn)
    {
    }
}
