// Stand-in for the host's outside server or library (ImportServerTemplate): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportServerTemplate
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportServerTemplate(java.sql.Connection conn)
    {
    }
}
