// Stand-in for the host's outside server or library (ImportCustomer): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportCustomer
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportCustomer(java.sql.Connection conn)
    {
    }
}
