// Stand-in for the host's outside server or library (ImportResourceTypeSpecifications): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportResourceTypeSpecifications
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportResourceTypeSpecifications(java.sql.Connection conn)
    {
    }
}
