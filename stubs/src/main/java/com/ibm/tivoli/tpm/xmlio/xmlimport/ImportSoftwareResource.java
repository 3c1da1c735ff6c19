// Stand-in for the host's outside server or library (ImportSoftwareResource): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportSoftwareResource
{

    public void importSoftwareResourceElement(java.lang.Object context, org.jdom.Element element, java.lang.Object extra) throws java.rmi.RemoteException
    {
    }

    public ImportSoftwareResource(java.sql.Connection con)
    {
    }
}
