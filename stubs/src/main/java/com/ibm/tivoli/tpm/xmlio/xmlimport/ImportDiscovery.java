// Stand-in for the host's outside server or library (ImportDiscovery): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportDiscovery
{

    public void importDiscovery(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public void importDiscoveryServerAssociation(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public void importDiscoveryWizardAssociation(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportDiscovery(java.sql.Connection conn)
    {
    }
}
