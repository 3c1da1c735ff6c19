// Stand-in for the host's outside server or library (ImportDcdManagementCenter): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportDcdManagementCenter
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportDcdManagementCenter(java.sql.Connection conn)
    {
    }
}
