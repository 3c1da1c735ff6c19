// Stand-in for the host's outside server or library (ImportEventConsumerJava): written from the callers in the program.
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
