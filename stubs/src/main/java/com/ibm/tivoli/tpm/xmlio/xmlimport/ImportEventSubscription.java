// Stand-in for the host's outside server or library (ImportEventSubscription): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportEventSubscription
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportEventSubscription(java.sql.Connection conn)
    {
    }
}
