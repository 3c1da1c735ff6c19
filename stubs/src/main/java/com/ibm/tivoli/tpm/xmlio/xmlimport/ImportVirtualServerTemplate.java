// Stand-in for the host's outside server or library (ImportVirtualServerTemplate): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportVirtualServerTemplate
{

    public void importServerTemplate(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportVirtualServerTemplate(java.sql.Connection con)
    {
    }
}
