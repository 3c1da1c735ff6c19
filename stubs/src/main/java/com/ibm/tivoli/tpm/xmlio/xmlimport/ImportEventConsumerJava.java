// Stand-in for the host's outside server or library (ImportEventConsumerJava): written from the callers in the part folders.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportEventConsumerJava
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportEventConsumerJava(java.sql.Connection conn)
    {
    }
}
