// Stand-in for the host's outside server or library (ImportVirtualIp): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportVirtualIp
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportVirtualIp(java.sql.Connection con)
    {
    }
}
