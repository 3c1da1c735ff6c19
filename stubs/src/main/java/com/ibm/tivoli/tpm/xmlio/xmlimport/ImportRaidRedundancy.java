// Stand-in for the host's outside server or library (ImportRaidRedundancy): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportRaidRedundancy
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportRaidRedundancy(java.sql.Connection conn)
    {
    }
}
