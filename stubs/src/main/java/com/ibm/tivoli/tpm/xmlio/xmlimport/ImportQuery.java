// Stand-in for the host's outside server or library (ImportQuery): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportQuery
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportQuery(java.lang.Object conn) throws java.rmi.RemoteException
    {
    }
}
