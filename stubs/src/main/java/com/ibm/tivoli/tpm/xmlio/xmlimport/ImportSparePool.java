// Stand-in for the host's outside server or library (ImportSparePool): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportSparePool
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportSparePool(java.sql.Connection con)
    {
    }
}
