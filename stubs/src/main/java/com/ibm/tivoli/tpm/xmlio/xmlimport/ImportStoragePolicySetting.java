// Stand-in for the host's outside server or library (ImportStoragePolicySetting): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportStoragePolicySetting
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportStoragePolicySetting(java.sql.Connection con)
    {
    }
}
