// Stand-in for the host's outside server or library (ImportEventTypeSpecifications): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportEventTypeSpecifications
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportEventTypeSpecifications(java.sql.Connection conn)
    {
    }
}
