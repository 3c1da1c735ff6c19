// Stand-in for the host's outside server or library (ImportDiscoveryWizard): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportDiscoveryWizard
{

    public void importAssociatedTargets(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public void importDiscoveryWizard(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public void importGroupAssociation(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportDiscoveryWizard(java.sql.Connection conn)
    {
    }
}
