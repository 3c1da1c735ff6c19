// Stand-in for the host's outside server or library (ImportInstallablePackage): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportInstallablePackage
{

    public void importInstallablePackage(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public void importSoftwareProduct(org.jdom.Element element, java.lang.Object p1) throws java.rmi.RemoteException
    {
    }

    public ImportInstallablePackage(java.sql.Connection conn)
    {
    }
}
