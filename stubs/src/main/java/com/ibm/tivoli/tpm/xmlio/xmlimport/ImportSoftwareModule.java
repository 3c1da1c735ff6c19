// Stand-in for the host's outside server or library (ImportSoftwareModule): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportSoftwareModule
{

    public void importSoftwareCategory(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public void importSoftwareModule(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportSoftwareModule(java.sql.Connection conn)
    {
    }
}
