// Stand-in for the host's outside server or library (ImportSoftwareDistributionApp): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportSoftwareDistributionApp
{

    public void importSoftwareDistAppServerAssociation(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public void importSoftwareDistributionApp(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportSoftwareDistributionApp(java.sql.Connection conn)
    {
    }
}
