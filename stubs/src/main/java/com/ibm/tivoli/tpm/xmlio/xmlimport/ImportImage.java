// Stand-in for the host's outside server or library (ImportImage): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportImage
{

    public void importImage(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportImage(java.sql.Connection conn)
    {
    }
}
