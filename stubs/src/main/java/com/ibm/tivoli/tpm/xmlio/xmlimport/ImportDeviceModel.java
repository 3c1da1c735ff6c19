// Stand-in for the host's outside server or library (ImportDeviceModel): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportDeviceModel
{

    public void importDeviceModel(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportDeviceModel(java.sql.Connection conn)
    {
    }
}
