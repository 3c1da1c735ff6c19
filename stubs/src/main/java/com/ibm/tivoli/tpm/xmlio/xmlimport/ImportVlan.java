// Stand-in for the host's outside server or library (ImportVlan): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportVlan
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportVlan(java.sql.Connection con)
    {
    }
}
