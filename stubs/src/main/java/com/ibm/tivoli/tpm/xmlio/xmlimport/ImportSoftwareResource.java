// Stand-in for the host's outside server or library (ImportSoftwareResource): written from the callers in the part folders.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportSoftwareResource
{

    public void importSoftwareResourceElement(java.lang.Object p0, org.jdom.Element p1, java.lang.Object p2) throws java.rmi.RemoteException
    {
    }

    public ImportSoftwareResource(java.sql.Connection p0)
    {
    }
}
