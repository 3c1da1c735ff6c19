// Stand-in for the host's outside server or library (ImportEventConsumerWkf): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportEventConsumerWkf
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportEventConsumerWkf(java.sql.Connection conn)
    {
    }
}
