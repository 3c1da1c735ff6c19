// Stand-in for the host's outside server or library (ImportDynamicIpaddressRange): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportDynamicIpaddressRange
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportDynamicIpaddressRange(java.sql.Connection conn)
    {
    }
}
